package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

/**
 * Sends PREFIX followed by the decoded hexData as command 54. Not available in delegate mode.
 * The response buffer is cleared first to drop bytes from an earlier exchange.
 */
final class DeviceController$19 implements Runnable {
    private DeviceController controller;
    private final String hexData;
    
    DeviceController$19(final DeviceController controller, final String hexData) {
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
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        final byte[] data = HexUtil.hexToBytes(this.hexData);
        byteArrayOutputStream.write(data, 0, data.length);
        if (!DeviceController.sendCommand(new Command((byte)54, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
