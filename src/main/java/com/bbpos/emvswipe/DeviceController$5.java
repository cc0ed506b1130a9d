/*
 * Sends command 28 with the byte 2, a value the referral sender never uses, since that sender
 * writes only 0 or 1. Delegate mode reports CMD_NOT_AVAILABLE, and a failed send becomes
 * DEVICE_BUSY.
 */
package com.bbpos.emvswipe;

final class DeviceController$5 implements Runnable {
    private DeviceController controller;
    
    DeviceController$5(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            this.controller.reportError(EmvSwipeController.Error.CMD_NOT_AVAILABLE);
            return;
        }
        if (!DeviceController.sendCommand(new Command((byte)28, new byte[] { 2 }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
