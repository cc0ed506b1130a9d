/*
 * Calls delegate.N in delegate mode; otherwise it reports CMD_NOT_AVAILABLE and sends nothing.
 * Nothing happens when isReady is false.
 */
package com.bbpos.emvswipe;

final class DeviceController$27 implements Runnable {
    private DeviceController controller;
    
    DeviceController$27(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.N();
            return;
        }
        this.controller.reportError(EmvSwipeController.Error.CMD_NOT_AVAILABLE);
    }
}
