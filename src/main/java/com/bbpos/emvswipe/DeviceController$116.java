package com.bbpos.emvswipe;

/**
 * Sends command 6 with a single zero byte. This differs from the value + 1 form, which gives 1
 * to 255 for values 0 to 254.
 */
final class DeviceController$116 implements Runnable {
    private DeviceController controller;
    
    DeviceController$116(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.A();
            return;
        }
        if (!DeviceController.sendCommand(new Command((byte)6, new byte[1]))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
