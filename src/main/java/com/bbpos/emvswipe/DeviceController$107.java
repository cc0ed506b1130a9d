/*
 * The device frame for command 122 is PREFIX, value as two bytes, then orderId and randomNumber.
 * Each of those two is written as one length byte and its decoded bytes, or as a single 0 byte
 * when null. checkCardMode, checkCardTimeout and amount reach only the delegate table, while value
 * reaches only the frame. responseBuffer is cleared before the frame is built.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Sends command 122 with value, an order id and a random number. In delegate mode, every
 * non-null argument goes into the table. That includes the three key strings, which the direct
 * path never sends.
 */
final class DeviceController$107 implements Runnable {
    private DeviceController controller;
    private final com.bbpos.z.e.d checkCardMode;
    private final String checkCardTimeout;
    private final String orderId;
    private final String randomNumber;
    private final String encPinKey;
    private final String encDataKey;
    private final String encMacKey;
    /**
     * Used only in delegate mode; the device frame carries no amount.
     */
    private final String amount;
    /**
     * Fits the two bytes for 0 to 65535; larger values keep only their low 16 bits.
     */
    private final int value;
    
    DeviceController$107(final DeviceController controller, final com.bbpos.z.e.d checkCardMode, final String checkCardTimeout, final String orderId, final String randomNumber, final String encPinKey, final String encDataKey, final String encMacKey, final String amount, final int value) {
        this.controller = controller;
        this.checkCardMode = checkCardMode;
        this.checkCardTimeout = checkCardTimeout;
        this.orderId = orderId;
        this.randomNumber = randomNumber;
        this.encPinKey = encPinKey;
        this.encDataKey = encDataKey;
        this.encMacKey = encMacKey;
        this.amount = amount;
        this.value = value;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            final Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
            if (this.checkCardMode != null) {
                hashtable.put("checkCardMode", this.checkCardMode);
            }
            if (this.checkCardTimeout != null) {
                hashtable.put("checkCardTimeout", this.checkCardTimeout);
            }
            if (this.orderId != null) {
                // The key is spelled "orderID", not "orderId"; keep it as it is when changing the
                // table.
                hashtable.put("orderID", this.orderId);
            }
            if (this.randomNumber != null) {
                hashtable.put("randomNumber", this.randomNumber);
            }
            if (this.encPinKey != null) {
                hashtable.put("encPinKey", this.encPinKey);
            }
            if (this.encDataKey != null) {
                hashtable.put("encDataKey", this.encDataKey);
            }
            if (this.encMacKey != null) {
                hashtable.put("encMacKey", this.encMacKey);
            }
            if (this.amount != null) {
                hashtable.put("amount", this.amount);
            }
            // A call with every argument null still reaches delegate.g, with an empty table.
            DeviceController.delegate.g(hashtable);
            return;
        }
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        // value as two big-endian bytes: 600 gives 0x02, 0x58.
        byteArrayOutputStream.write((byte)(this.value >> 8));
        byteArrayOutputStream.write((byte)this.value);
        // Example: orderId "A1B2C3" writes 0x03, 0xA1, 0xB2, 0xC3, while null writes one 0x00, so
        // the randomNumber field always starts right after this one.
        if (this.orderId != null) {
            final byte[] orderIdBytes = HexUtil.hexToBytes(this.orderId);
            // The length is one byte, so a value longer than 255 bytes is announced by its low 8
            // bits only: 256 bytes gives 0x00.
            byteArrayOutputStream.write(orderIdBytes.length);
            byteArrayOutputStream.write(orderIdBytes, 0, orderIdBytes.length);
        }
        else {
            byteArrayOutputStream.write(0);
        }
        if (this.randomNumber != null) {
            final byte[] randomNumberBytes = HexUtil.hexToBytes(this.randomNumber);
            byteArrayOutputStream.write(randomNumberBytes.length);
            byteArrayOutputStream.write(randomNumberBytes, 0, randomNumberBytes.length);
        }
        else {
            byteArrayOutputStream.write(0);
        }
        // A full example with value 600, orderId null and randomNumber "1122" gives PREFIX, 0x02,
        // 0x58, 0x00, 0x02, 0x11, 0x22.
        if (!DeviceController.sendCommand(new Command((byte)122, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
