package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

/**
 * Sends PREFIX followed by the decoded val$hexData as command 54. Not available in delegate mode.
 * The response buffer is cleared first to drop bytes from an earlier exchange.
 */
final class DeviceController$19 implements Runnable {
    private DeviceController val$controller;
    private final String val$hexData;
    
    DeviceController$19(final DeviceController val$controller, final String val$hexData) {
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
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        final byte[] hexToBytes = HexUtil.hexToBytes(this.val$hexData);
        byteArrayOutputStream.write(hexToBytes, 0, hexToBytes.length);
        if (!DeviceController.sendCommand(new Command((byte)54, byteArrayOutputStream.toByteArray()))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
