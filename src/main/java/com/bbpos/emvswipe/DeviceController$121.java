/*
 * Sends command 12 with one byte, 0 for enabled and 1 for disabled. Delegate mode has no
 * counterpart and reports CMD_NOT_AVAILABLE.
 */
package com.bbpos.emvswipe;

final class DeviceController$121 implements Runnable {
    private DeviceController controller;
    private final boolean enabled;
    
    DeviceController$121(final DeviceController controller, final boolean enabled) {
        this.controller = controller;
        this.enabled = enabled;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            this.controller.reportError(EmvSwipeController.Error.CMD_NOT_AVAILABLE);
            return;
        }
        int n;
        if (this.enabled) {
            n = 0;
        }
        else {
            n = 1;
        }
        // Uses the same 0-for-true mapping as the command 68 setter; a false send result becomes
        // DEVICE_BUSY.
        if (!DeviceController.sendCommand(new Command((byte)12, new byte[] { (byte)n }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
