package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

/**
 * Sends command 58 with a two-byte big-endian length followed by the decoded data, with no PREFIX
 * byte. Not available in delegate mode.
 */
final class DeviceController$21 implements Runnable {
    private DeviceController val$controller;
    private final int val$length;
    private final String val$hexData;
    
    DeviceController$21(final DeviceController val$controller, final int val$length, final String val$hexData) {
        super();
        this.val$controller = val$controller;
        this.val$length = val$length;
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
        // val$length is written as given, not derived from the data. A length of 20 gives 0x00,
        // 0x14.
        byteArrayOutputStream.write((byte)(this.val$length >> 8));
        byteArrayOutputStream.write((byte)this.val$length);
        final byte[] hexToBytes = HexUtil.hexToBytes(this.val$hexData);
        byteArrayOutputStream.write(hexToBytes, 0, hexToBytes.length);
        if (!DeviceController.sendCommand(new Command((byte)58, byteArrayOutputStream.toByteArray()))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
