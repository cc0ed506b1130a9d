/*
 * Sends command 56 with only the PREFIX byte after clearing responseBuffer. Delegate mode has no
 * counterpart and reports CMD_NOT_AVAILABLE. A false send result becomes DEVICE_BUSY.
 */
package com.bbpos.emvswipe;

final class DeviceController$20 implements Runnable {
    private DeviceController controller;
    
    DeviceController$20(final DeviceController controller) {
        this.controller = controller;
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
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)56, new byte[] { CommandCodes.PREFIX }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
