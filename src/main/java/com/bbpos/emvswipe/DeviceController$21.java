/*
 * Sends command 58 framed as a two-byte big-endian length supplied by the caller, followed by the
 * decoded hexData, with no PREFIX byte. Delegate mode reports CMD_NOT_AVAILABLE. responseBuffer is
 * cleared before the frame is built. A false send result becomes DEVICE_BUSY.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

final class DeviceController$21 implements Runnable {
    private DeviceController controller;
    /**
     * Values above 65535 keep only their low 16 bits in the frame; 65536 is written as 0x00, 0x00.
     */
    private final int length;
    private final String hexData;
    
    DeviceController$21(final DeviceController controller, final int length, final String hexData) {
        this.controller = controller;
        this.length = length;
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
        // length is written as given, not derived from the data. A length of 20 gives 0x00,
        // 0x14.
        byteArrayOutputStream.write((byte)(this.length >> 8));
        byteArrayOutputStream.write((byte)this.length);
        final byte[] data = HexUtil.hexToBytes(this.hexData);
        byteArrayOutputStream.write(data, 0, data.length);
        if (!DeviceController.sendCommand(new Command((byte)58, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
