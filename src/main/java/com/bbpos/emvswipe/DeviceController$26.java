/*
 * Passes data to delegate.q in delegate mode; otherwise it reports CMD_NOT_AVAILABLE and sends
 * nothing. When isReady is false, it returns without doing either.
 */
package com.bbpos.emvswipe;

final class DeviceController$26 implements Runnable {
    private DeviceController controller;
    private final String data;
    
    DeviceController$26(final DeviceController controller, final String data) {
        this.controller = controller;
        this.data = data;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.q(this.data);
            return;
        }
        this.controller.reportError(EmvSwipeController.Error.CMD_NOT_AVAILABLE);
    }
}
