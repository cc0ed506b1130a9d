/*
 * The frame is PREFIX, 27, 255, 0, 0, the byte count as two big-endian bytes, then the decoded
 * bytes, sent as command 118 after responseBuffer is cleared. A 20-byte payload gives 0x00, 0x14
 * as the count.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

/**
 * Sends hexData as command 118 with the same header as the pendingHexData send. In delegate
 * mode, the string goes to the delegate unchanged.
 */
final class DeviceController$12 implements Runnable {
    private DeviceController controller;
    private final String hexData;
    
    DeviceController$12(final DeviceController controller, final String hexData) {
        this.controller = controller;
        this.hexData = hexData;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        // In delegate mode, no buffer clear or DEVICE_BUSY report happens, and pendingHexData is
        // left as it is.
        if (DeviceController.delegateMode) {
            DeviceController.delegate.p(this.hexData);
            return;
        }
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final byte[] data = HexUtil.hexToBytes(this.hexData);
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        byteArrayOutputStream.write(27);
        byteArrayOutputStream.write(255);
        byteArrayOutputStream.write(0);
        byteArrayOutputStream.write(0);
        byteArrayOutputStream.write(data.length >> 8 & 0xFF);
        byteArrayOutputStream.write(data.length & 0xFF);
        byteArrayOutputStream.write(data, 0, data.length);
        if (!DeviceController.sendCommand(new Command((byte)118, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
            return;
        }
        // pendingHexData is cleared only after a successful send. On DEVICE_BUSY it keeps its
        // entries, so the indexed sender can still read them.
        DeviceController.pendingHexData = null;
    }
}
