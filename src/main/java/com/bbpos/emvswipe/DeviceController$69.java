/*
 * Sends command 4 with getAmountData(), then resets the staged amount, cashback, pending
 * transaction, currency and amount-pending flag, so the staged values go out once. It has no
 * delegate branch and does not check the send result.
 */
package com.bbpos.emvswipe;

final class DeviceController$69 implements Runnable {
    private DeviceController controller;
    
    DeviceController$69(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        DeviceController.sendCommand(new Command((byte)4, DeviceController.getAmountData()));
        DeviceController.amount = "0";
        DeviceController.cashbackAmount = "0";
        DeviceController.setPendingTransaction(null);
        DeviceController.currencyCode = "";
        DeviceController.setAmountPending(false);
    }
}
