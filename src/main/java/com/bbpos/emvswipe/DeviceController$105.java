/*
 * Builds one TLV of tag, encoded byte count and padded hex value, and sends it behind PREFIX.
 * responseBuffer is cleared after the frame is built and before the send. A false send result
 * becomes DEVICE_BUSY.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

/**
 * Wraps value under tag DF24 and sends it as command 108. Delegate mode forwards the value
 * unchanged.
 */
final class DeviceController$105 implements Runnable {
    private DeviceController controller;
    private final String value;
    
    DeviceController$105(final DeviceController controller, final String value) {
        this.controller = controller;
        this.value = value;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.k(this.value);
            return;
        }
        String hex = this.value;
        // Padding keeps whole bytes: "7" becomes "07", one byte, so LengthEncoder.encode receives
        // 1.
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        final String tlv = "DF24" + LengthEncoder.encode(hex.length() / 2) + hex;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        // tlv.length() / 2 is the number of decoded bytes, at two hex characters each.
        byteArrayOutputStream.write(HexUtil.hexToBytes(tlv), 0, tlv.length() / 2);
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)108, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
