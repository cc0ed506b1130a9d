package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Sends command 122 with val$value, an order id and a random number. In delegate mode, every
 * non-null argument goes into the table. That includes the three key strings, which the direct
 * path never sends.
 */
final class DeviceController$107 implements Runnable {
    private DeviceController val$controller;
    private final com.bbpos.z.e.d val$checkCardMode;
    private final String val$checkCardTimeout;
    private final String val$orderId;
    private final String val$randomNumber;
    private final String val$encPinKey;
    private final String val$encDataKey;
    private final String val$encMacKey;
    private final String val$amount;
    private final int val$value;
    
    DeviceController$107(final DeviceController val$controller, final com.bbpos.z.e.d val$checkCardMode, final String val$checkCardTimeout, final String val$orderId, final String val$randomNumber, final String val$encPinKey, final String val$encDataKey, final String val$encMacKey, final String val$amount, final int val$value) {
        super();
        this.val$controller = val$controller;
        this.val$checkCardMode = val$checkCardMode;
        this.val$checkCardTimeout = val$checkCardTimeout;
        this.val$orderId = val$orderId;
        this.val$randomNumber = val$randomNumber;
        this.val$encPinKey = val$encPinKey;
        this.val$encDataKey = val$encDataKey;
        this.val$encMacKey = val$encMacKey;
        this.val$amount = val$amount;
        this.val$value = val$value;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            final Hashtable hashtable = new Hashtable<String, com.bbpos.z.e.d>();
            // Hashtable rejects null values, so every entry is guarded.
            if (this.val$checkCardMode != null) {
                hashtable.put("checkCardMode", this.val$checkCardMode);
            }
            if (this.val$checkCardTimeout != null) {
                hashtable.put("checkCardTimeout", this.val$checkCardTimeout);
            }
            if (this.val$orderId != null) {
                hashtable.put("orderID", this.val$orderId);
            }
            if (this.val$randomNumber != null) {
                hashtable.put("randomNumber", this.val$randomNumber);
            }
            if (this.val$encPinKey != null) {
                hashtable.put("encPinKey", this.val$encPinKey);
            }
            if (this.val$encDataKey != null) {
                hashtable.put("encDataKey", this.val$encDataKey);
            }
            if (this.val$encMacKey != null) {
                hashtable.put("encMacKey", this.val$encMacKey);
            }
            if (this.val$amount != null) {
                hashtable.put("amount", this.val$amount);
            }
            DeviceController.delegate.g(hashtable);
            return;
        }
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        // val$value as two big-endian bytes: 600 gives 0x02, 0x58.
        byteArrayOutputStream.write((byte)(this.val$value >> 8));
        byteArrayOutputStream.write((byte)this.val$value);
        // Each optional field is written as a one-byte length followed by its bytes, so it must
        // decode to at most 255 bytes. A null field is written as a lone 0.
        if (this.val$orderId != null) {
            final byte[] hexToBytes = HexUtil.hexToBytes(this.val$orderId);
            byteArrayOutputStream.write(hexToBytes.length);
            byteArrayOutputStream.write(hexToBytes, 0, hexToBytes.length);
        }
        else {
            byteArrayOutputStream.write(0);
        }
        if (this.val$randomNumber != null) {
            final byte[] hexToBytes2 = HexUtil.hexToBytes(this.val$randomNumber);
            byteArrayOutputStream.write(hexToBytes2.length);
            byteArrayOutputStream.write(hexToBytes2, 0, hexToBytes2.length);
        }
        else {
            byteArrayOutputStream.write(0);
        }
        if (!DeviceController.sendCommand(new Command((byte)122, byteArrayOutputStream.toByteArray()))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
