/*
 * Sends command 10 with the single byte -1 (0xFF), or calls delegate.w in delegate mode; a false
 * send result becomes DEVICE_BUSY.
 */
package com.bbpos.emvswipe;

final class DeviceController$118 implements Runnable {
    private DeviceController controller;
    
    DeviceController$118(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.w();
            return;
        }
        // 0xFF cannot come from the digit send, whose bytes are 0 to 9.
        if (!DeviceController.sendCommand(new Command((byte)10, new byte[] { -1 }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
