package com.bbpos.emvswipe;

/**
 * Sends command 6 with one byte equal to value + 1, keeping the low 8 bits: 0 sends 1 and 2
 * sends 3. A zero byte on the same command comes from the no-argument variant.
 */
final class DeviceController$115 implements Runnable {
    private DeviceController controller;
    private final int value;
    
    DeviceController$115(final DeviceController controller, final int value) {
        this.controller = controller;
        this.value = value;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.b(this.value);
            return;
        }
        if (!DeviceController.sendCommand(new Command((byte)6, new byte[] { (byte)(this.value + 1) }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
