package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Starts an EMV transaction with the full option set. Delegate mode maps each non-null argument
 * into a table. The direct path builds one of four frame layouts, chosen by firmwareVersion
 * against the 070963, 070B61 and 070B63 thresholds.
 */
final class DeviceController$114 implements Runnable {
    private DeviceController val$controller;
    private final EmvSwipeController.EmvOption val$emvOption;
    private final EmvSwipeController.CheckCardMode val$checkCardMode;
    private final String val$terminalTime;
    private final String val$checkCardTimeout;
    private final String val$setAmountTimeout;
    private final String val$selectApplicationTimeout;
    private final String val$finalConfirmTimeout;
    private final String val$onlineProcessTimeout;
    private final String val$pinEntryTimeout;
    private final String val$orderId;
    private final String val$randomNumber;
    private final Object val$enableDisplayText;
    private final Hashtable val$extraParams;
    private final byte[] val$onlineData;
    private final int val$value1;
    private final int val$value2;
    private final int val$value3;
    private final int val$value4;
    private final int val$value5;
    
    DeviceController$114(final DeviceController val$controller, final EmvSwipeController.EmvOption val$emvOption, final EmvSwipeController.CheckCardMode val$checkCardMode, final String val$terminalTime, final String val$checkCardTimeout, final String val$setAmountTimeout, final String val$selectApplicationTimeout, final String val$finalConfirmTimeout, final String val$onlineProcessTimeout, final String val$pinEntryTimeout, final String val$orderId, final String val$randomNumber, final Object val$enableDisplayText, final Hashtable val$extraParams, final byte[] val$onlineData, final int val$value1, final int val$value2, final int val$value3, final int val$value4, final int val$value5) {
        super();
        this.val$controller = val$controller;
        this.val$emvOption = val$emvOption;
        this.val$checkCardMode = val$checkCardMode;
        this.val$terminalTime = val$terminalTime;
        this.val$checkCardTimeout = val$checkCardTimeout;
        this.val$setAmountTimeout = val$setAmountTimeout;
        this.val$selectApplicationTimeout = val$selectApplicationTimeout;
        this.val$finalConfirmTimeout = val$finalConfirmTimeout;
        this.val$onlineProcessTimeout = val$onlineProcessTimeout;
        this.val$pinEntryTimeout = val$pinEntryTimeout;
        this.val$orderId = val$orderId;
        this.val$randomNumber = val$randomNumber;
        this.val$enableDisplayText = val$enableDisplayText;
        this.val$extraParams = val$extraParams;
        this.val$onlineData = val$onlineData;
        this.val$value1 = val$value1;
        this.val$value2 = val$value2;
        this.val$value3 = val$value3;
        this.val$value4 = val$value4;
        this.val$value5 = val$value5;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            final Hashtable hashtable = new Hashtable<String, Comparable>();
            // An option or card mode that ParamConverter cannot convert is left out of the table,
            // not reported.
            final com.bbpos.z.e.i convert = ParamConverter.convert(this.val$emvOption);
            if (convert != null) {
                hashtable.put("emvOption", convert);
            }
            final com.bbpos.z.e.d convert2 = ParamConverter.convert(this.val$checkCardMode);
            if (convert2 != null) {
                hashtable.put("checkCardMode", convert2);
            }
            if (this.val$terminalTime != null) {
                hashtable.put("terminalTime", this.val$terminalTime);
            }
            if (this.val$checkCardTimeout != null) {
                hashtable.put("checkCardTimeout", this.val$checkCardTimeout);
            }
            if (this.val$setAmountTimeout != null) {
                hashtable.put("setAmountTimeout", this.val$setAmountTimeout);
            }
            if (this.val$selectApplicationTimeout != null) {
                hashtable.put("selectApplicationTimeout", this.val$selectApplicationTimeout);
            }
            if (this.val$finalConfirmTimeout != null) {
                hashtable.put("finalConfirmTimeout", this.val$finalConfirmTimeout);
            }
            if (this.val$onlineProcessTimeout != null) {
                hashtable.put("onlineProcessTimeout", this.val$onlineProcessTimeout);
            }
            if (this.val$pinEntryTimeout != null) {
                hashtable.put("pinEntryTimeout", this.val$pinEntryTimeout);
            }
            if (this.val$orderId != null) {
                hashtable.put("orderID", this.val$orderId);
            }
            if (this.val$randomNumber != null) {
                hashtable.put("randomNumber", this.val$randomNumber);
            }
            if (this.val$enableDisplayText != null) {
                hashtable.put("enableDisplayText", this.val$enableDisplayText);
            }
            // A pending transaction type adds its amount fields. The globals are reset after
            // copying, so one amount serves one start. An unconvertible type reports INPUT_INVALID
            // before the delegate is called.
            if (DeviceController.transactionTypeCode != null) {
                final com.bbpos.z.e.y convert3 = ParamConverter.convert(DeviceController.transactionTypeCode);
                if (convert3 == null) {
                    this.val$controller.reportError(EmvSwipeController.Error.INPUT_INVALID);
                    return;
                }
                hashtable.put("transactionType", convert3);
                hashtable.put("currencyCode", DeviceController.currencyCode);
                hashtable.put("amount", DeviceController.amount);
                hashtable.put("cashbackAmount", DeviceController.cashbackAmount);
                DeviceController.amount = "0";
                DeviceController.cashbackAmount = "0";
                DeviceController.setPendingTransaction(null);
                DeviceController.currencyCode = "";
            }
            // val$extraParams must be non-null, since containsKey is called on it. Only the six
            // listed keys are forwarded; any other key is ignored.
            if (this.val$extraParams.containsKey("encOnlineMessageTags")) {
                hashtable.put("encOnlineMessageTags", this.val$extraParams.get("encOnlineMessageTags"));
            }
            if (this.val$extraParams.containsKey("encBatchDataTags")) {
                hashtable.put("encBatchDataTags", this.val$extraParams.get("encBatchDataTags"));
            }
            if (this.val$extraParams.containsKey("encReversalDataTags")) {
                hashtable.put("encReversalDataTags", this.val$extraParams.get("encReversalDataTags"));
            }
            if (this.val$extraParams.containsKey("encPinKey")) {
                hashtable.put("encPinKey", this.val$extraParams.get("encPinKey"));
            }
            if (this.val$extraParams.containsKey("encDataKey")) {
                hashtable.put("encDataKey", this.val$extraParams.get("encDataKey"));
            }
            if (this.val$extraParams.containsKey("encMacKey")) {
                hashtable.put("encMacKey", this.val$extraParams.get("encMacKey"));
            }
            DeviceController.delegate.p(hashtable);
            return;
        }
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        // Option byte is 0 for START and 1 for any other option, null included.
        if (this.val$emvOption == EmvSwipeController.EmvOption.START) {
            byteArrayOutputStream.write(0);
        }
        else {
            byteArrayOutputStream.write(1);
        }
        // the payload layout depends on the device firmware version
        if (DeviceController.compareVersion(DeviceController.firmwareVersion, HexUtil.hexToBytes("070963")) < 0) {
            // In the lowest range, only PREFIX and the option byte are sent as command -122.
            // onlineData, which may be null, is stored through setPendingStartData before the
            // send, so it is kept even if the send fails.
            DeviceController.setPendingStartData(this.val$onlineData);
            if (!DeviceController.sendCommand(new Command((byte)(-122), byteArrayOutputStream.toByteArray()))) {
                this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
            }
        }
        else if (DeviceController.compareVersion(DeviceController.firmwareVersion, HexUtil.hexToBytes("070963")) >= 0 && DeviceController.compareVersion(DeviceController.firmwareVersion, HexUtil.hexToBytes("070B61")) < 0) {
            // In the range from 070963 up to 070B61, the short -122 frame is sent when there is no
            // online data. When there is, the online data and the amount flag go as command -121.
            if (this.val$onlineData == null) {
                if (!DeviceController.sendCommand(new Command((byte)(-122), byteArrayOutputStream.toByteArray()))) {
                    this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
                }
            }
            else {
                byteArrayOutputStream.write(this.val$onlineData, 0, this.val$onlineData.length);
                // Writes flag 1 plus the amount data when a transaction type is pending, otherwise
                // 0. The amount is read before the fields are reset, so it reaches the device
                // once.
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
                if (!DeviceController.sendCommand(new Command((byte)(-121), byteArrayOutputStream.toByteArray()))) {
                    this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
                }
            }
        }
        else if (DeviceController.compareVersion(DeviceController.firmwareVersion, HexUtil.hexToBytes("070B61")) >= 0 && DeviceController.compareVersion(DeviceController.firmwareVersion, HexUtil.hexToBytes("070B63")) < 0) {
            // The range from 070B61 up to 070B63 adds the five 16-bit values after the amount
            // flag. Without online data, setPendingStartData is called with null and the short
            // -122 frame is sent.
            if (this.val$onlineData == null) {
                DeviceController.setPendingStartData(this.val$onlineData);
                if (!DeviceController.sendCommand(new Command((byte)(-122), byteArrayOutputStream.toByteArray()))) {
                    this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
                }
            }
            else {
                byteArrayOutputStream.write(this.val$onlineData, 0, this.val$onlineData.length);
                if (DeviceController.transactionTypeCode != null) {
                    byteArrayOutputStream.write(1);
                    final byte[] amountData2 = DeviceController.getAmountData();
                    byteArrayOutputStream.write(amountData2, 0, amountData2.length);
                    DeviceController.amount = "0";
                    DeviceController.cashbackAmount = "0";
                    DeviceController.setPendingTransaction(null);
                    DeviceController.currencyCode = "";
                    DeviceController.setAmountPending(false);
                }
                else {
                    byteArrayOutputStream.write(0);
                }
                // A negative val$value1 leaves out all five values. Otherwise each is written as
                // two big-endian bytes limited to 0..65535: 1000 gives 0x03, 0xE8 and 60 gives
                // 0x00, 0x3C. Only val$value1 decides whether the five values are written; the
                // other four are not checked.
                if (this.val$value1 >= 0) {
                    byteArrayOutputStream.write(this.val$value1 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value1 & 0xFF);
                    byteArrayOutputStream.write(this.val$value2 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value2 & 0xFF);
                    byteArrayOutputStream.write(this.val$value3 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value3 & 0xFF);
                    byteArrayOutputStream.write(this.val$value4 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value4 & 0xFF);
                    byteArrayOutputStream.write(this.val$value5 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value5 & 0xFF);
                }
                if (!DeviceController.sendCommand(new Command((byte)(-121), byteArrayOutputStream.toByteArray()))) {
                    this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
                }
            }
        }
        else {
            if (DeviceController.compareVersion(DeviceController.firmwareVersion, HexUtil.hexToBytes("070B63")) < 0) {
                this.val$controller.reportError(EmvSwipeController.Error.UNKNOWN);
                return;
            }
            // From 070B63 on, without online data, command -122 carries the option byte, the five
            // values, then the order id and random number. Each of the last two is a one-byte
            // length with its bytes, or a single 0 when null.
            if (this.val$onlineData == null) {
                DeviceController.setPendingStartData(this.val$onlineData);
                if (this.val$value1 >= 0) {
                    byteArrayOutputStream.write(this.val$value1 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value1 & 0xFF);
                    byteArrayOutputStream.write(this.val$value2 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value2 & 0xFF);
                    byteArrayOutputStream.write(this.val$value3 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value3 & 0xFF);
                    byteArrayOutputStream.write(this.val$value4 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value4 & 0xFF);
                    byteArrayOutputStream.write(this.val$value5 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value5 & 0xFF);
                }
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
                if (!DeviceController.sendCommand(new Command((byte)(-122), byteArrayOutputStream.toByteArray()))) {
                    this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
                }
            }
            else {
                // With online data, the frame is online data, amount flag, one fixed 0 byte, the
                // five values, order id and random number, sent as command -121.
                byteArrayOutputStream.write(this.val$onlineData, 0, this.val$onlineData.length);
                if (DeviceController.transactionTypeCode != null) {
                    byteArrayOutputStream.write(1);
                    final byte[] amountData3 = DeviceController.getAmountData();
                    byteArrayOutputStream.write(amountData3, 0, amountData3.length);
                    DeviceController.amount = "0";
                    DeviceController.cashbackAmount = "0";
                    DeviceController.setPendingTransaction(null);
                    DeviceController.currencyCode = "";
                    DeviceController.setAmountPending(false);
                }
                else {
                    byteArrayOutputStream.write(0);
                }
                // This fixed 0 byte appears only in this layout, between the amount section and
                // the five values.
                byteArrayOutputStream.write(0);
                if (this.val$value1 >= 0) {
                    byteArrayOutputStream.write(this.val$value1 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value1 & 0xFF);
                    byteArrayOutputStream.write(this.val$value2 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value2 & 0xFF);
                    byteArrayOutputStream.write(this.val$value3 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value3 & 0xFF);
                    byteArrayOutputStream.write(this.val$value4 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value4 & 0xFF);
                    byteArrayOutputStream.write(this.val$value5 >> 8 & 0xFF);
                    byteArrayOutputStream.write(this.val$value5 & 0xFF);
                }
                // Order id and random number must each decode to at most 255 bytes, since their
                // length is written as one byte.
                if (this.val$orderId != null) {
                    final byte[] hexToBytes3 = HexUtil.hexToBytes(this.val$orderId);
                    byteArrayOutputStream.write(hexToBytes3.length);
                    byteArrayOutputStream.write(hexToBytes3, 0, hexToBytes3.length);
                }
                else {
                    byteArrayOutputStream.write(0);
                }
                if (this.val$randomNumber != null) {
                    final byte[] hexToBytes4 = HexUtil.hexToBytes(this.val$randomNumber);
                    byteArrayOutputStream.write(hexToBytes4.length);
                    byteArrayOutputStream.write(hexToBytes4, 0, hexToBytes4.length);
                }
                else {
                    byteArrayOutputStream.write(0);
                }
                if (!DeviceController.sendCommand(new Command((byte)(-121), byteArrayOutputStream.toByteArray()))) {
                    this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
                }
            }
        }
    }
}
