package com.bbpos.emvswipe;

/**
 * Sends command 18 with the decoded hexData, or with a null payload when hexData is null. No
 * PREFIX byte is added.
 */
final class DeviceController$3 implements Runnable {
    private DeviceController controller;
    private final String hexData;
    
    DeviceController$3(final DeviceController controller, final String hexData) {
        this.controller = controller;
        this.hexData = hexData;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.l(this.hexData);
            return;
        }
        boolean sent;
        if (this.hexData != null) {
            sent = DeviceController.sendCommand(new Command((byte)18, HexUtil.hexToBytes(this.hexData)));
        }
        else {
            sent = DeviceController.sendCommand(new Command((byte)18, null));
        }
        if (!sent) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
