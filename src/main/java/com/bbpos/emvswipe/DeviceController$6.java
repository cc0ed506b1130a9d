package com.bbpos.emvswipe;

/**
 * Sends val$data unchanged as command -128 (0x80). Delegate mode passes only the name and ignores
 * the data.
 */
final class DeviceController$6 implements Runnable {
    private DeviceController val$controller;
    private final String val$name;
    private final byte[] val$data;
    
    DeviceController$6(final DeviceController val$controller, final String val$name, final byte[] val$data) {
        super();
        this.val$controller = val$controller;
        this.val$name = val$name;
        this.val$data = val$data;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.n(this.val$name);
            return;
        }
        if (!DeviceController.sendCommand(new Command((byte)(-128), this.val$data))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
