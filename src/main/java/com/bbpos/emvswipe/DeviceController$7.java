package com.bbpos.emvswipe;

/**
 * Sends command 36 with byte 0 when val$flag is true and 1 when false. Delegate mode forwards the
 * flag unchanged.
 */
final class DeviceController$7 implements Runnable {
    private DeviceController val$controller;
    private final boolean val$flag;
    
    DeviceController$7(final DeviceController val$controller, final boolean val$flag) {
        super();
        this.val$controller = val$controller;
        this.val$flag = val$flag;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.h(this.val$flag);
            return;
        }
        boolean sent;
        if (this.val$flag) {
            sent = DeviceController.sendCommand(new Command((byte)36, new byte[1]));
        }
        else {
            sent = DeviceController.sendCommand(new Command((byte)36, new byte[] { 1 }));
        }
        if (!sent) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
