package com.bbpos.emvswipe;

/**
 * Sends command 10 with the single byte 0xFF (-1), which lies outside the 0-9 range used for digit
 * bytes.
 */
final class DeviceController$118 implements Runnable {
    private DeviceController val$controller;
    
    DeviceController$118(final DeviceController val$controller) {
        super();
        this.val$controller = val$controller;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.w();
            return;
        }
        if (!DeviceController.sendCommand(new Command((byte)10, new byte[] { -1 }))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
