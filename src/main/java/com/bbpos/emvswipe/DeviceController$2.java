/*
 * Sends command 8 with only the PREFIX byte after clearing responseBuffer, unless
 * DeviceController.connecting is set. In that case it sends nothing and, when
 * CommandCodes.isActive, stops the receiver and deactivates CommandCodes.
 */
package com.bbpos.emvswipe;

final class DeviceController$2 implements Runnable {
    private DeviceController controller;
    
    DeviceController$2(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        // This variant has no delegate branch; the same command-8 frame is also sent by a variant
        // that calls delegate.D.
        if (DeviceController.connecting) {
            if (CommandCodes.isActive) {
                DeviceController.receiver.stop();
                CommandCodes.deactivate();
            }
            return;
        }
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)8, new byte[] { CommandCodes.PREFIX }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
