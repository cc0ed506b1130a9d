/*
 * Builds a single TLV string of tag, encoded length and hex value, decodes it and sends it after
 * the PREFIX byte. responseBuffer is cleared just before the send. If isReady is false, nothing
 * happens.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

/**
 * Wraps value under tag DF824A and sends it as command 100. Delegate mode forwards the value
 * unchanged.
 */
final class DeviceController$101 implements Runnable {
    private DeviceController controller;
    private final String value;
    
    DeviceController$101(final DeviceController controller, final String value) {
        this.controller = controller;
        this.value = value;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.j(this.value);
            return;
        }
        String location = this.value;
        // An odd-length value gets a leading 0 so it splits into whole bytes: "ABC" becomes
        // "0ABC", and LengthEncoder.encode receives 2.
        if (location.length() % 2 != 0) {
            location = "0" + location;
        }
        final String tlv = "DF824A" + LengthEncoder.encode(location.length() / 2) + location;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        // tlv.length() / 2 is the number of bytes written, at two hex characters per byte.
        byteArrayOutputStream.write(HexUtil.hexToBytes(tlv), 0, tlv.length() / 2);
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)100, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
