package com.bbpos.emvswipe;

/**
 * Sends command 8 with PREFIX only. While connecting, it instead stops an active receiver and
 * deactivates CommandCodes, sending nothing.
 */
final class DeviceController$2 implements Runnable {
    private DeviceController val$controller;
    
    DeviceController$2(final DeviceController val$controller) {
        super();
        this.val$controller = val$controller;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.connecting) {
            if (CommandCodes.isActive) {
                DeviceController.receiver.stop();
                CommandCodes.deactivate();
            }
            return;
        }
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)8, new byte[] { CommandCodes.PREFIX }))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
