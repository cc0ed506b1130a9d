/*
 * Sends a PAN and a PIN as command 64 after right-padding each hex string with zeros to a fixed
 * width: the PAN to 20 characters (10 bytes) and the PIN to 12 (6 bytes). The frame is PREFIX,
 * panPrefix, the PAN bytes, pinPrefix, the PIN bytes. In delegate mode, the unpadded pin and pan
 * go to delegate.i in a table.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

final class DeviceController$109 implements Runnable {
    private DeviceController controller;
    private final String pin;
    private final String pan;
    /**
     * panPrefix and pinPrefix are each written as one byte, so only their low 8 bits are sent.
     */
    private final int panPrefix;
    private final int pinPrefix;
    
    DeviceController$109(final DeviceController controller, final String pin, final String pan, final int panPrefix, final int pinPrefix) {
        this.controller = controller;
        this.pin = pin;
        this.pan = pan;
        this.panPrefix = panPrefix;
        this.pinPrefix = pinPrefix;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            // Hashtable rejects null values, so pin and pan must both be non-null here.
            final Hashtable<String, String> hashtable = new Hashtable<String, String>();
            hashtable.put("pin", this.pin);
            hashtable.put("pan", this.pan);
            DeviceController.delegate.i(hashtable);
            return;
        }
        String paddedPan = this.pan;
        String paddedPin = this.pin;
        // Padding only lengthens: a 16-digit PAN gains four zeros, while a 24-digit one is sent
        // whole as 12 bytes. A 4-digit PIN gains eight zeros.
        while (paddedPan.length() < 20) {
            paddedPan += "0";
        }
        while (paddedPin.length() < 12) {
            paddedPin += "0";
        }
        final byte[] panBytes = HexUtil.hexToBytes(paddedPan);
        final byte[] pinBytes = HexUtil.hexToBytes(paddedPin);
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        byteArrayOutputStream.write(this.panPrefix);
        byteArrayOutputStream.write(panBytes, 0, panBytes.length);
        byteArrayOutputStream.write(this.pinPrefix);
        byteArrayOutputStream.write(pinBytes, 0, pinBytes.length);
        if (!DeviceController.sendCommand(new Command((byte)64, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
