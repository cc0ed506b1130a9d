/*
 * Starts a card check with no options. Delegate mode passes delegate.g a table holding only
 * checkCardMode SWIPE_OR_INSERT. The device path sends command 122 with just the PREFIX byte,
 * unlike the variant that adds value, order id and random number fields.
 */
package com.bbpos.emvswipe;

import java.util.Hashtable;

final class DeviceController$106 implements Runnable {
    private DeviceController controller;
    
    DeviceController$106(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            final Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
            hashtable.put("checkCardMode", com.bbpos.z.e.d.SWIPE_OR_INSERT);
            DeviceController.delegate.g(hashtable);
            return;
        }
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)122, new byte[] { CommandCodes.PREFIX }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
