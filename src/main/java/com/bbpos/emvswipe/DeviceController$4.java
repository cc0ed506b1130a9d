package com.bbpos.emvswipe;

/**
 * Sends the referral result as command 28: 0 for APPROVED and 1 for DECLINED. Any other value,
 * null included, is sent as 0. Not available in delegate mode.
 */
final class DeviceController$4 implements Runnable {
    private DeviceController val$controller;
    private final EmvSwipeController.ReferralResult val$result;
    
    DeviceController$4(final DeviceController val$controller, final EmvSwipeController.ReferralResult val$result) {
        super();
        this.val$controller = val$controller;
        this.val$result = val$result;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            this.val$controller.reportError(EmvSwipeController.Error.CMD_NOT_AVAILABLE);
            return;
        }
        int n = 0;
        if (this.val$result == EmvSwipeController.ReferralResult.APPROVED) {
            n = 0;
        }
        else if (this.val$result == EmvSwipeController.ReferralResult.DECLINED) {
            n = 1;
        }
        if (!DeviceController.sendCommand(new Command((byte)28, new byte[] { (byte)n }))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
