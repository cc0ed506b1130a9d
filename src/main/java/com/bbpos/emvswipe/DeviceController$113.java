/*
 * Starts EMV processing with a terminal time and online data. Delegate mode builds the same table
 * as the single-option start plus terminalTime, consumes any staged transaction and calls
 * delegate.p. The device path picks its frame by firmwareVersion. From "070963" up, it sends
 * command -121 (0x87) with onlineData and the amount part. Below that, it sends -122 (0x86) with
 * PREFIX and the option only, and hands onlineData to setPendingStartData.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

final class DeviceController$113 implements Runnable {
    private DeviceController controller;
    private final EmvSwipeController.EmvOption emvOption;
    private final String terminalTime;
    /**
     * Must be non-null on the newer firmware path, where its length is read; below 070963 it is
     * only passed on.
     */
    private final byte[] onlineData;
    
    DeviceController$113(final DeviceController controller, final EmvSwipeController.EmvOption emvOption, final String terminalTime, final byte[] onlineData) {
        this.controller = controller;
        this.emvOption = emvOption;
        this.terminalTime = terminalTime;
        this.onlineData = onlineData;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            final Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
            switch (this.emvOption) {
                case START: {
                    hashtable.put("emvOption", com.bbpos.z.e.i.START);
                    break;
                }
                case START_WITH_FORCE_ONLINE: {
                    hashtable.put("emvOption", com.bbpos.z.e.i.START_WITH_FORCE_ONLINE);
                    break;
                }
                default: {
                    this.controller.reportError(EmvSwipeController.Error.INPUT_INVALID);
                    break;
                }
            }
            // Hashtable.put throws on a null value, so terminalTime must be non-null in delegate
            // mode.
            hashtable.put("terminalTime", this.terminalTime);
            // If the type code does not convert, INPUT_INVALID is reported and the staged values
            // stay for a later call.
            if (DeviceController.transactionTypeCode != null) {
                final com.bbpos.z.e.y transactionType = ParamConverter.convert(DeviceController.transactionTypeCode);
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
            hashtable.put("checkCardMode", com.bbpos.z.e.d.INSERT);
            DeviceController.delegate.p(hashtable);
            return;
        }
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        // START writes 0 and any other option writes 1, with no INPUT_INVALID check on this path.
        if (this.emvOption == EmvSwipeController.EmvOption.START) {
            byteArrayOutputStream.write(0);
        }
        else {
            byteArrayOutputStream.write(1);
        }
        if (DeviceController.compareVersion(DeviceController.firmwareVersion, HexUtil.hexToBytes("070963")) >= 0) {
            byteArrayOutputStream.write(this.onlineData, 0, this.onlineData.length);
            // The amount part is a 1 followed by getAmountData() when a transaction is staged,
            // otherwise a single 0. Example with START, two bytes of onlineData and nothing
            // staged: PREFIX, 0, d0, d1, 0.
            if (DeviceController.transactionTypeCode != null) {
                byteArrayOutputStream.write(1);
                final byte[] amountData = DeviceController.getAmountData();
                byteArrayOutputStream.write(amountData, 0, amountData.length);
                // The staged values are reset after getAmountData reads them and before the send,
                // so they are cleared even when the send then returns false.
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
        else {
            final boolean sent = DeviceController.sendCommand(new Command((byte)(-122), byteArrayOutputStream.toByteArray()));
            // Called after the send attempt, whatever its result; the older frame carries no
            // onlineData.
            DeviceController.setPendingStartData(this.onlineData);
            if (!sent) {
                this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
            }
        }
    }
}
