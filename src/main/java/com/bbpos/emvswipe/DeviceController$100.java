/*
 * Sends the CAPK hex entry at capkHexIndex as command 118, behind a header of PREFIX, 33, 255, 0,
 * 0 and a two-byte big-endian byte count. The index is read here but not advanced. In delegate
 * mode, capkHexString goes to delegate.q instead of the array entry.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

final class DeviceController$100 implements Runnable {
    private DeviceController controller;
    
    DeviceController$100(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.q(DeviceController.capkHexString);
            return;
        }
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // capkHexData and capkHexIndex must already be set; an index outside the array throws
        // before anything is sent.
        final byte[] capkBytes = HexUtil.hexToBytes(DeviceController.capkHexData[DeviceController.capkHexIndex]);
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        byteArrayOutputStream.write(33);
        byteArrayOutputStream.write(255);
        byteArrayOutputStream.write(0);
        byteArrayOutputStream.write(0);
        // A 300-byte entry gives the count bytes 0x01, 0x2C.
        byteArrayOutputStream.write(capkBytes.length >> 8 & 0xFF);
        byteArrayOutputStream.write(capkBytes.length & 0xFF);
        byteArrayOutputStream.write(capkBytes, 0, capkBytes.length);
        if (!DeviceController.sendCommand(new Command((byte)118, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
