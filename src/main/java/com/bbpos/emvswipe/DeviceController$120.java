/*
 * Sends command 68 with one byte, 0 when enabled is true and 1 when it is false, or passes the
 * flag to delegate.i in delegate mode.
 */
package com.bbpos.emvswipe;

final class DeviceController$120 implements Runnable {
    private DeviceController controller;
    private final boolean enabled;
    
    DeviceController$120(final DeviceController controller, final boolean enabled) {
        this.controller = controller;
        this.enabled = enabled;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.i(this.enabled);
            return;
        }
        // The byte is inverted relative to the flag: true maps to 0.
        int n;
        if (this.enabled) {
            n = 0;
        }
        else {
            n = 1;
        }
        if (!DeviceController.sendCommand(new Command((byte)68, new byte[] { (byte)n }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
