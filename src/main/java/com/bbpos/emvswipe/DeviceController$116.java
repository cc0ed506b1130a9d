package com.bbpos.emvswipe;

/**
 * Sends command 6 with a single zero byte. This differs from the val$value + 1 form, which gives 1
 * to 255 for values 0 to 254.
 */
final class DeviceController$116 implements Runnable {
    private DeviceController val$controller;
    
    DeviceController$116(final DeviceController val$controller) {
        super();
        this.val$controller = val$controller;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.A();
            return;
        }
        if (!DeviceController.sendCommand(new Command((byte)6, new byte[1]))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
