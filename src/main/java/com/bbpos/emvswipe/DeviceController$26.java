package com.bbpos.emvswipe;

/**
 * Delegate-only operation. The data string goes to the delegate; outside delegate mode,
 * CMD_NOT_AVAILABLE is reported.
 */
final class DeviceController$26 implements Runnable {
    private DeviceController val$controller;
    private final String val$data;
    
    DeviceController$26(final DeviceController val$controller, final String val$data) {
        super();
        this.val$controller = val$controller;
        this.val$data = val$data;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.q(this.val$data);
            return;
        }
        this.val$controller.reportError(EmvSwipeController.Error.CMD_NOT_AVAILABLE);
    }
}
