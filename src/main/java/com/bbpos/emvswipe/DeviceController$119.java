package com.bbpos.emvswipe;

/**
 * Sends command 10 with the single byte 0xFE (-2), which lies outside the 0-9 range used for digit
 * bytes.
 */
final class DeviceController$119 implements Runnable {
    private DeviceController val$controller;
    
    DeviceController$119(final DeviceController val$controller) {
        super();
        this.val$controller = val$controller;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.z();
            return;
        }
        if (!DeviceController.sendCommand(new Command((byte)10, new byte[] { -2 }))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
