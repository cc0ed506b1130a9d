/*
 * No PREFIX byte is added, and responseBuffer is not cleared before the send. A false result from
 * sendCommand becomes DEVICE_BUSY, and nothing runs when isReady is false.
 */
package com.bbpos.emvswipe;

/**
 * Sends data unchanged as command -128 (0x80). Delegate mode passes only the name and ignores
 * the data.
 */
final class DeviceController$6 implements Runnable {
    private DeviceController controller;
    private final String name;
    private final byte[] data;
    
    DeviceController$6(final DeviceController controller, final String name, final byte[] data) {
        this.controller = controller;
        this.name = name;
        this.data = data;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            // data is not read in this branch, so its value does not matter when delegate mode is
            // on.
            DeviceController.delegate.n(this.name);
            return;
        }
        if (!DeviceController.sendCommand(new Command((byte)(-128), this.data))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
