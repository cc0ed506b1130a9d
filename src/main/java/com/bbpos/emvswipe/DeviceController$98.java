/*
 * Sends command 8 carrying only the PREFIX byte after clearing responseBuffer, or calls delegate.D
 * in delegate mode. The same frame is sent by a variant that has a connecting check and no
 * delegate branch. A false send result becomes DEVICE_BUSY.
 */
package com.bbpos.emvswipe;

final class DeviceController$98 implements Runnable {
    private DeviceController controller;
    
    DeviceController$98(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.D();
            return;
        }
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)8, new byte[] { CommandCodes.PREFIX }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
