package com.bbpos.emvswipe;

/**
 * Sends command 68 with byte 0 when enabled and 1 when disabled, the reverse of the flag's truth
 * value. In delegate mode, the flag is forwarded as it is.
 */
final class DeviceController$120 implements Runnable {
    private DeviceController val$controller;
    private final boolean val$enabled;
    
    DeviceController$120(final DeviceController val$controller, final boolean val$enabled) {
        super();
        this.val$controller = val$controller;
        this.val$enabled = val$enabled;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.i(this.val$enabled);
            return;
        }
        int n;
        if (this.val$enabled) {
            n = 0;
        }
        else {
            n = 1;
        }
        if (!DeviceController.sendCommand(new Command((byte)68, new byte[] { (byte)n }))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
