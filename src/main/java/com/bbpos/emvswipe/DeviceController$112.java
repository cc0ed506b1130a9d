/*
 * Starts EMV processing with one option. Delegate mode passes delegate.p a table of the option,
 * any staged transaction (type, currency, amount, cashback) and checkCardMode INSERT. The device
 * path sends command -122 (0x86) with PREFIX and an option byte, 0 for START and 1 for
 * START_WITH_FORCE_ONLINE. Staged amounts are not sent on this path.
 */
package com.bbpos.emvswipe;

import java.util.Hashtable;

final class DeviceController$112 implements Runnable {
    private DeviceController controller;
    private final EmvSwipeController.EmvOption emvOption;
    
    DeviceController$112(final DeviceController controller, final EmvSwipeController.EmvOption emvOption) {
        this.controller = controller;
        this.emvOption = emvOption;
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
            // A staged transaction is copied into the table and then reset to amount "0", cashback
            // "0", no pending transaction and an empty currency, so the next start does not send
            // it again.
            if (DeviceController.transactionTypeCode != null) {
                final com.bbpos.z.e.y transactionType = ParamConverter.convert(DeviceController.transactionTypeCode);
                // A type code that does not convert reports INPUT_INVALID and returns before the
                // reset, which leaves the staged values in place and sends nothing.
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
        boolean sent;
        if (this.emvOption == EmvSwipeController.EmvOption.START) {
            sent = DeviceController.sendCommand(new Command((byte)-122, new byte[] { CommandCodes.PREFIX, 0 }));
        }
        else {
            // Any other option reports INPUT_INVALID and sends nothing; responseBuffer has already
            // been cleared by this point.
            if (this.emvOption != EmvSwipeController.EmvOption.START_WITH_FORCE_ONLINE) {
                this.controller.reportError(EmvSwipeController.Error.INPUT_INVALID);
                return;
            }
            sent = DeviceController.sendCommand(new Command((byte)-122, new byte[] { CommandCodes.PREFIX, 1 }));
        }
        // DEVICE_BUSY is reported only when the chosen send returns false.
        if (!sent) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
