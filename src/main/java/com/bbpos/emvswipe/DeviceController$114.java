/*
 * Starts an EMV transaction with the full set of options. Delegate mode converts the options with
 * ParamConverter and puts each non-null one, the staged transaction data and up to six extraParams
 * keys into one table for delegate.p. Otherwise it builds a frame of PREFIX and an option byte,
 * then extends it according to where firmwareVersion falls among the thresholds "070963", "070B61"
 * and "070B63", and sends it as command -122 or -121. Where staged amounts are written, they are
 * read through getAmountData and then reset, so each staged transaction is sent once.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

final class DeviceController$114 implements Runnable {
    private DeviceController controller;
    /**
     * On the device path, START gives option byte 0; every other value, START_WITH_FORCE_ONLINE or
     * not, gives 1.
     */
    private final EmvSwipeController.EmvOption emvOption;
    /**
     * Read only in delegate mode, through ParamConverter.convert.
     */
    private final EmvSwipeController.CheckCardMode checkCardMode;
    private final String terminalTime;
    /**
     * checkCardTimeout and the five timeouts after it reach only the delegate table; no device
     * frame carries them.
     */
    private final String checkCardTimeout;
    private final String setAmountTimeout;
    private final String selectApplicationTimeout;
    private final String finalConfirmTimeout;
    private final String onlineProcessTimeout;
    private final String pinEntryTimeout;
    /**
     * orderId and randomNumber are written only from firmware 070B63 up, each as a length byte and
     * its decoded bytes, or as one 0 byte when null.
     */
    private final String orderId;
    private final String randomNumber;
    /**
     * An untyped value passed to the delegate unchanged and never written to the device.
     */
    private final Object enableDisplayText;
    /**
     * Read only in delegate mode; the device path never looks at it.
     */
    private final Hashtable extraParams;
    /**
     * Null and non-null pick different layouts from 070963 up; below 070963 it is never written
     * and goes only to setPendingStartData.
     */
    private final byte[] onlineData;
    /**
     * value1 to value5 go out as two bytes each, only from 070B61 up and only when value1 is not
     * negative. In the 070B61 range they also need non-null onlineData.
     */
    private final int value1;
    private final int value2;
    private final int value3;
    private final int value4;
    private final int value5;
    
    DeviceController$114(final DeviceController controller, final EmvSwipeController.EmvOption emvOption, final EmvSwipeController.CheckCardMode checkCardMode, final String terminalTime, final String checkCardTimeout, final String setAmountTimeout, final String selectApplicationTimeout, final String finalConfirmTimeout, final String onlineProcessTimeout, final String pinEntryTimeout, final String orderId, final String randomNumber, final Object enableDisplayText, final Hashtable extraParams, final byte[] onlineData, final int value1, final int value2, final int value3, final int value4, final int value5) {
        this.controller = controller;
        this.emvOption = emvOption;
        this.checkCardMode = checkCardMode;
        this.terminalTime = terminalTime;
        this.checkCardTimeout = checkCardTimeout;
        this.setAmountTimeout = setAmountTimeout;
        this.selectApplicationTimeout = selectApplicationTimeout;
        this.finalConfirmTimeout = finalConfirmTimeout;
        this.onlineProcessTimeout = onlineProcessTimeout;
        this.pinEntryTimeout = pinEntryTimeout;
        this.orderId = orderId;
        this.randomNumber = randomNumber;
        this.enableDisplayText = enableDisplayText;
        this.extraParams = extraParams;
        this.onlineData = onlineData;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            final Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
            // A null conversion leaves the key out rather than reporting an error; the same holds
            // for checkCardMode below.
            final com.bbpos.z.e.i option = ParamConverter.convert(this.emvOption);
            if (option != null) {
                hashtable.put("emvOption", option);
            }
            final com.bbpos.z.e.d cardMode = ParamConverter.convert(this.checkCardMode);
            if (cardMode != null) {
                hashtable.put("checkCardMode", cardMode);
            }
            // Only non-null strings are added, since Hashtable rejects null values.
            if (this.terminalTime != null) {
                hashtable.put("terminalTime", this.terminalTime);
            }
            if (this.checkCardTimeout != null) {
                hashtable.put("checkCardTimeout", this.checkCardTimeout);
            }
            if (this.setAmountTimeout != null) {
                hashtable.put("setAmountTimeout", this.setAmountTimeout);
            }
            if (this.selectApplicationTimeout != null) {
                hashtable.put("selectApplicationTimeout", this.selectApplicationTimeout);
            }
            if (this.finalConfirmTimeout != null) {
                hashtable.put("finalConfirmTimeout", this.finalConfirmTimeout);
            }
            if (this.onlineProcessTimeout != null) {
                hashtable.put("onlineProcessTimeout", this.onlineProcessTimeout);
            }
            if (this.pinEntryTimeout != null) {
                hashtable.put("pinEntryTimeout", this.pinEntryTimeout);
            }
            // The key is spelled "orderID", not "orderId"; keep it as it is when changing the
            // table.
            if (this.orderId != null) {
                hashtable.put("orderID", this.orderId);
            }
            if (this.randomNumber != null) {
                hashtable.put("randomNumber", this.randomNumber);
            }
            if (this.enableDisplayText != null) {
                hashtable.put("enableDisplayText", this.enableDisplayText);
            }
            // A staged transaction is copied into the table and then reset to amount "0", cashback
            // "0", no pending transaction and an empty currency, so a later start does not send it
            // again.
            if (DeviceController.transactionTypeCode != null) {
                final com.bbpos.z.e.y transactionType = ParamConverter.convert(DeviceController.transactionTypeCode);
                // A type code that does not convert reports INPUT_INVALID and returns before the
                // reset and before delegate.p, leaving the staged values in place.
                if (transactionType == null) {
                    this.controller.reportError(EmvSwipeController.Error.INPUT_INVALID);
                    return;
                }
                hashtable.put("transactionType", transactionType);
                hashtable.put("currencyCode", DeviceController.currencyCode);
                hashtable.put("amount", DeviceController.amount);
                hashtable.put("cashbackAmount", DeviceController.cashbackAmount);
                DeviceController.amount = "0";
                DeviceController.cashbackAmount = "0";
                DeviceController.setPendingTransaction(null);
                DeviceController.currencyCode = "";
            }
            // extraParams must be non-null, since containsKey is called on it. Only the six
            // listed keys are forwarded; any other key is ignored.
            if (this.extraParams.containsKey("encOnlineMessageTags")) {
                hashtable.put("encOnlineMessageTags", this.extraParams.get("encOnlineMessageTags"));
            }
            if (this.extraParams.containsKey("encBatchDataTags")) {
                hashtable.put("encBatchDataTags", this.extraParams.get("encBatchDataTags"));
            }
            if (this.extraParams.containsKey("encReversalDataTags")) {
                hashtable.put("encReversalDataTags", this.extraParams.get("encReversalDataTags"));
            }
            if (this.extraParams.containsKey("encPinKey")) {
                hashtable.put("encPinKey", this.extraParams.get("encPinKey"));
            }
            if (this.extraParams.containsKey("encDataKey")) {
                hashtable.put("encDataKey", this.extraParams.get("encDataKey"));
            }
            if (this.extraParams.containsKey("encMacKey")) {
                hashtable.put("encMacKey", this.extraParams.get("encMacKey"));
            }
            // Any option may be absent, so the table can hold only the extraParams keys or be
            // empty.
            DeviceController.delegate.p(hashtable);
            return;
        }
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Every firmware range starts from these same two bytes: PREFIX and the option byte.
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        if (this.emvOption == EmvSwipeController.EmvOption.START) {
            byteArrayOutputStream.write(0);
        }
        else {
            byteArrayOutputStream.write(1);
        }
        // the payload layout depends on the device firmware version
        if (DeviceController.compareVersion(DeviceController.firmwareVersion, HexUtil.hexToBytes("070963")) < 0) {
            // Below 070963, the two-byte frame goes out as command -122 (0x86). onlineData is
            // handed to setPendingStartData before the send, and orderId, randomNumber and the
            // values are not used.
            DeviceController.setPendingStartData(this.onlineData);
            if (!DeviceController.sendCommand(new Command((byte)(-122), byteArrayOutputStream.toByteArray()))) {
                this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
            }
        }
        else if (DeviceController.compareVersion(DeviceController.firmwareVersion, HexUtil.hexToBytes("070963")) >= 0 && DeviceController.compareVersion(DeviceController.firmwareVersion, HexUtil.hexToBytes("070B61")) < 0) {
            // From 070963 up to, but not including, 070B61 without onlineData, the two-byte frame
            // goes out as -122 and, unlike the other ranges, setPendingStartData is not called.
            if (this.onlineData == null) {
                if (!DeviceController.sendCommand(new Command((byte)(-122), byteArrayOutputStream.toByteArray()))) {
                    this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
                }
            }
            else {
                // With onlineData, the frame is PREFIX, option, onlineData, then the amount part,
                // sent as -121 (0x87). Example with START, onlineData A1 B2 and nothing staged:
                // PREFIX, 0x00, 0xA1, 0xB2, 0x00.
                byteArrayOutputStream.write(this.onlineData, 0, this.onlineData.length);
                // The amount part is a 1 followed by getAmountData() when a transaction is staged,
                // else a single 0.
                if (DeviceController.transactionTypeCode != null) {
                    byteArrayOutputStream.write(1);
                    final byte[] amountData = DeviceController.getAmountData();
                    byteArrayOutputStream.write(amountData, 0, amountData.length);
                    // The staged values are reset after getAmountData reads them and before the
                    // send, so a DEVICE_BUSY result still leaves them cleared.
                    DeviceController.amount = "0";
                    DeviceController.cashbackAmount = "0";
                    DeviceController.setPendingTransaction(null);
                    DeviceController.currencyCode = "";
                    DeviceController.setAmountPending(false);
                }
                else {
                    byteArrayOutputStream.write(0);
                }
                if (!DeviceController.sendCommand(new Command((byte)(-121), byteArrayOutputStream.toByteArray()))) {
                    this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
                }
            }
        }
        else if (DeviceController.compareVersion(DeviceController.firmwareVersion, HexUtil.hexToBytes("070B61")) >= 0 && DeviceController.compareVersion(DeviceController.firmwareVersion, HexUtil.hexToBytes("070B63")) < 0) {
            // From 070B61 up to, but not including, 070B63. Here onlineData is null, so
            // setPendingStartData receives null, and the frame stays two bytes and goes out as
            // -122.
            if (this.onlineData == null) {
                DeviceController.setPendingStartData(this.onlineData);
                if (!DeviceController.sendCommand(new Command((byte)(-122), byteArrayOutputStream.toByteArray()))) {
                    this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
                }
            }
            else {
                // Same as the 070963 range with onlineData, except that the five values may follow
                // the amount part.
                byteArrayOutputStream.write(this.onlineData, 0, this.onlineData.length);
                if (DeviceController.transactionTypeCode != null) {
                    byteArrayOutputStream.write(1);
                    final byte[] amountData = DeviceController.getAmountData();
                    byteArrayOutputStream.write(amountData, 0, amountData.length);
                    DeviceController.amount = "0";
                    DeviceController.cashbackAmount = "0";
                    DeviceController.setPendingTransaction(null);
                    DeviceController.currencyCode = "";
                    DeviceController.setAmountPending(false);
                }
                else {
                    byteArrayOutputStream.write(0);
                }
                // A negative value1 leaves out all five values. Otherwise each is written as
                // two big-endian bytes limited to 0..65535: 1000 gives 0x03, 0xE8 and 60 gives
                // 0x00, 0x3C. Only value1 decides whether the five values are written; the
                // other four are not checked.
                if (this.value1 >= 0) {
                    byteArrayOutputStream.write(this.value1 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value1 & 0xFF);
                    byteArrayOutputStream.write(this.value2 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value2 & 0xFF);
                    byteArrayOutputStream.write(this.value3 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value3 & 0xFF);
                    byteArrayOutputStream.write(this.value4 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value4 & 0xFF);
                    byteArrayOutputStream.write(this.value5 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value5 & 0xFF);
                }
                // Example with START, onlineData A1, nothing staged and values 1, 2, 3, 4, 5:
                // PREFIX, 0x00, 0xA1, 0x00, then 0x00 0x01, 0x00 0x02, 0x00 0x03, 0x00 0x04, 0x00
                // 0x05.
                if (!DeviceController.sendCommand(new Command((byte)(-121), byteArrayOutputStream.toByteArray()))) {
                    this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
                }
            }
        }
        else {
            // A version that misses the three earlier ranges yet still compares below 070B63 is
            // reported as UNKNOWN, and nothing is sent.
            if (DeviceController.compareVersion(DeviceController.firmwareVersion, HexUtil.hexToBytes("070B63")) < 0) {
                this.controller.reportError(EmvSwipeController.Error.UNKNOWN);
                return;
            }
            // From 070B63 without onlineData, the frame is PREFIX, option, the optional values,
            // the orderId field and the randomNumber field, sent as -122. No amount part is
            // written, even when a transaction is staged.
            if (this.onlineData == null) {
                // onlineData is null here, so setPendingStartData receives null.
                DeviceController.setPendingStartData(this.onlineData);
                // value1 alone decides; a negative value1 leaves out all five values, 10 bytes.
                if (this.value1 >= 0) {
                    byteArrayOutputStream.write(this.value1 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value1 & 0xFF);
                    byteArrayOutputStream.write(this.value2 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value2 & 0xFF);
                    byteArrayOutputStream.write(this.value3 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value3 & 0xFF);
                    byteArrayOutputStream.write(this.value4 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value4 & 0xFF);
                    byteArrayOutputStream.write(this.value5 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value5 & 0xFF);
                }
                // Example with START, value1 -1, orderId "0A0B" and randomNumber null: PREFIX,
                // 0x00, 0x02, 0x0A, 0x0B, 0x00.
                if (this.orderId != null) {
                    final byte[] orderIdBytes = HexUtil.hexToBytes(this.orderId);
                    // The length byte keeps only the low 8 bits, so a 256-byte orderId is
                    // announced as 0.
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
                // Staged amount fields are neither read nor reset on this path.
                if (!DeviceController.sendCommand(new Command((byte)(-122), byteArrayOutputStream.toByteArray()))) {
                    this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
                }
            }
            else {
                // From 070B63 with onlineData, the frame is onlineData, the amount part, a fixed 0
                // byte, the optional values, then the orderId and randomNumber fields, sent as
                // -121.
                byteArrayOutputStream.write(this.onlineData, 0, this.onlineData.length);
                if (DeviceController.transactionTypeCode != null) {
                    byteArrayOutputStream.write(1);
                    final byte[] amountData = DeviceController.getAmountData();
                    byteArrayOutputStream.write(amountData, 0, amountData.length);
                    DeviceController.amount = "0";
                    DeviceController.cashbackAmount = "0";
                    DeviceController.setPendingTransaction(null);
                    DeviceController.currencyCode = "";
                    // Reset before the send, as in the other ranges, so a busy device still clears
                    // the staged values.
                    DeviceController.setAmountPending(false);
                }
                else {
                    byteArrayOutputStream.write(0);
                }
                // This 0 byte appears only in the newest layout with onlineData; dropping it would
                // shift every later field by one byte.
                byteArrayOutputStream.write(0);
                if (this.value1 >= 0) {
                    byteArrayOutputStream.write(this.value1 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value1 & 0xFF);
                    byteArrayOutputStream.write(this.value2 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value2 & 0xFF);
                    byteArrayOutputStream.write(this.value3 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value3 & 0xFF);
                    byteArrayOutputStream.write(this.value4 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value4 & 0xFF);
                    byteArrayOutputStream.write(this.value5 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.value5 & 0xFF);
                }
                // With nothing staged, value1 negative and both strings null, the bytes after
                // onlineData are 0x00 (amount part), 0x00 (fixed), 0x00, 0x00.
                if (this.orderId != null) {
                    final byte[] orderIdBytes = HexUtil.hexToBytes(this.orderId);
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
                // DEVICE_BUSY is reported only when sendCommand returns false; the staged values
                // are already reset by then.
                if (!DeviceController.sendCommand(new Command((byte)(-121), byteArrayOutputStream.toByteArray()))) {
                    this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
                }
            }
        }
    }
}
