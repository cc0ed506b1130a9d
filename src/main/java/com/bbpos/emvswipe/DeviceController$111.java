/*
 * Sends the next pendingHexData entry as command 118, behind a header of PREFIX, 27, 255, 0, 0 and
 * a two-byte big-endian byte count, then moves pendingHexIndex on by one. It has no delegate
 * branch.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

final class DeviceController$111 implements Runnable {
    private DeviceController controller;
    
    DeviceController$111(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final byte[] data = HexUtil.hexToBytes(DeviceController.pendingHexData[DeviceController.pendingHexIndex]);
        // The index advances before the send, so a DEVICE_BUSY result still moves on to the next
        // entry. The index must be inside the array, or the read throws.
        DeviceController.pendingHexIndex = DeviceController.pendingHexIndex + 1;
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
        }
    }
}
