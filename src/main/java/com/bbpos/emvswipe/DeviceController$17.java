package com.bbpos.emvswipe;

import java.util.Hashtable;

/**
 * Delegate-only operation. The params table goes to the delegate; outside delegate mode,
 * CMD_NOT_AVAILABLE is reported and nothing is sent.
 */
final class DeviceController$17 implements Runnable {
    private DeviceController val$controller;
    private final Hashtable val$params;
    
    DeviceController$17(final DeviceController val$controller, final Hashtable val$params) {
        super();
        this.val$controller = val$controller;
        this.val$params = val$params;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.m(this.val$params);
            return;
        }
        this.val$controller.reportError(EmvSwipeController.Error.CMD_NOT_AVAILABLE);
    }
}
