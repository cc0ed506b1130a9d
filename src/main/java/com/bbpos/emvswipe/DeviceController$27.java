package com.bbpos.emvswipe;

/**
 * Delegate-only operation with no arguments. Outside delegate mode, CMD_NOT_AVAILABLE is reported
 * and nothing is sent.
 */
final class DeviceController$27 implements Runnable {
    private DeviceController val$controller;
    
    DeviceController$27(final DeviceController val$controller) {
        super();
        this.val$controller = val$controller;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.N();
            return;
        }
        this.val$controller.reportError(EmvSwipeController.Error.CMD_NOT_AVAILABLE);
    }
}
