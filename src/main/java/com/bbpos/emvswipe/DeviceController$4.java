/*
 * Sends a referral result as command 28 with one byte: 0 for APPROVED and 1 for DECLINED. Delegate
 * mode reports CMD_NOT_AVAILABLE.
 */
package com.bbpos.emvswipe;

final class DeviceController$4 implements Runnable {
    private DeviceController controller;
    private final EmvSwipeController.ReferralResult result;
    
    DeviceController$4(final DeviceController controller, final EmvSwipeController.ReferralResult result) {
        this.controller = controller;
        this.result = result;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            this.controller.reportError(EmvSwipeController.Error.CMD_NOT_AVAILABLE);
            return;
        }
        // n starts at 0, so any other result, null included, is sent as 0 like APPROVED; the ==
        // comparisons never dereference result.
        int n = 0;
        if (this.result == EmvSwipeController.ReferralResult.APPROVED) {
            n = 0;
        }
        else if (this.result == EmvSwipeController.ReferralResult.DECLINED) {
            n = 1;
        }
        if (!DeviceController.sendCommand(new Command((byte)28, new byte[] { (byte)n }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
