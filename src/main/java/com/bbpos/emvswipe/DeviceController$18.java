/*
 * Forwards params to delegate.l in delegate mode. Outside it, the command is reported as
 * CMD_NOT_AVAILABLE and nothing is sent. Nothing happens at all when isReady is false.
 */
package com.bbpos.emvswipe;

import java.util.Hashtable;

final class DeviceController$18 implements Runnable {
    private DeviceController controller;
    private final Hashtable params;
    
    DeviceController$18(final DeviceController controller, final Hashtable params) {
        this.controller = controller;
        this.params = params;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.l(this.params);
            return;
        }
        this.controller.reportError(EmvSwipeController.Error.CMD_NOT_AVAILABLE);
    }
}
