package com.bbpos.emvswipe;

/**
 * Sends command 18 with the decoded val$hexData, or with a null payload when hexData is null. No
 * PREFIX byte is added.
 */
final class DeviceController$3 implements Runnable {
    private DeviceController val$controller;
    private final String val$hexData;
    
    DeviceController$3(final DeviceController val$controller, final String val$hexData) {
        super();
        this.val$controller = val$controller;
        this.val$hexData = val$hexData;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.l(this.val$hexData);
            return;
        }
        boolean sent;
        if (this.val$hexData != null) {
            sent = DeviceController.sendCommand(new Command((byte)18, HexUtil.hexToBytes(this.val$hexData)));
        }
        else {
            sent = DeviceController.sendCommand(new Command((byte)18, null));
        }
        if (!sent) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
