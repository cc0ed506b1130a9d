/*
 * Sends command 44 with only the PREFIX byte and, once the send succeeds, sets enableRequested to
 * false; delegate mode calls delegate.E instead. The same command that sets the flag true comes
 * from the delegate.F variant.
 */
package com.bbpos.emvswipe;

final class DeviceController$15 implements Runnable {
    private DeviceController controller;
    
    DeviceController$15(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.E();
            return;
        }
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)44, new byte[] { CommandCodes.PREFIX }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
            return;
        }
        // Skipped when the send fails, so a busy device leaves the flag unchanged.
        DeviceController.enableRequested = false;
    }
}
