package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

/**
 * Sends PREFIX followed by the decoded hexData as command 70. Not available in delegate mode.
 * The buffer is cleared after the frame is built and before sending.
 */
final class DeviceController$23 implements Runnable {
    private DeviceController controller;
    private final String hexData;
    
    DeviceController$23(final DeviceController controller, final String hexData) {
        this.controller = controller;
        this.hexData = hexData;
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
        final byte[] data = HexUtil.hexToBytes(this.hexData);
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        byteArrayOutputStream.write(data, 0, data.length);
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)70, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
