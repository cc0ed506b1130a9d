/*
 * Sends command 44 with only the PREFIX byte and sets enableRequested to true after a successful
 * send; delegate mode calls delegate.F. Only the flag value tells this apart from the delegate.E
 * variant.
 */
package com.bbpos.emvswipe;

final class DeviceController$16 implements Runnable {
    private DeviceController controller;
    
    DeviceController$16(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.F();
            return;
        }
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)44, new byte[] { CommandCodes.PREFIX }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
            return;
        }
        // Not set on DEVICE_BUSY, so the flag keeps its old value.
        DeviceController.enableRequested = true;
    }
}
