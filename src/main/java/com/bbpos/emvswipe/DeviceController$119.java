/*
 * Sends command 10 with the single byte -2 (0xFE), or calls delegate.z in delegate mode; a false
 * send result becomes DEVICE_BUSY.
 */
package com.bbpos.emvswipe;

final class DeviceController$119 implements Runnable {
    private DeviceController controller;
    
    DeviceController$119(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.z();
            return;
        }
        // Like the 0xFF form, this value lies outside the 0 to 9 range of digit bytes.
        if (!DeviceController.sendCommand(new Command((byte)10, new byte[] { -2 }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
