package com.bbpos.emvswipe;

/**
 * Sends command 6 with one byte equal to val$value + 1, keeping the low 8 bits: 0 sends 1 and 2
 * sends 3. A zero byte on the same command comes from the no-argument variant.
 */
final class DeviceController$115 implements Runnable {
    private DeviceController val$controller;
    private final int val$value;
    
    DeviceController$115(final DeviceController val$controller, final int val$value) {
        super();
        this.val$controller = val$controller;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.b(this.val$value);
            return;
        }
        final byte[] array = new byte[1];
        array[0] = (byte)(this.val$value + 1);
        if (!DeviceController.sendCommand(new Command((byte)6, array))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
