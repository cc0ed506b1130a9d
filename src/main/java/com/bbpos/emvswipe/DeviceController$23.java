package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

/**
 * Sends PREFIX followed by the decoded val$hexData as command 70. Not available in delegate mode.
 * The buffer is cleared after the frame is built and before sending.
 */
final class DeviceController$23 implements Runnable {
    private DeviceController val$controller;
    private final String val$hexData;
    
    DeviceController$23(final DeviceController val$controller, final String val$hexData) {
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
            this.val$controller.reportError(EmvSwipeController.Error.CMD_NOT_AVAILABLE);
            return;
        }
        final byte[] hexToBytes = HexUtil.hexToBytes(this.val$hexData);
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        byteArrayOutputStream.write(hexToBytes, 0, hexToBytes.length);
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)70, byteArrayOutputStream.toByteArray()))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
