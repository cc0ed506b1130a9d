/*
 * Sends command 42 carrying only the PREFIX byte after clearing responseBuffer, or calls
 * delegate.H in delegate mode. A false send result becomes DEVICE_BUSY, and nothing runs when
 * isReady is false.
 */
package com.bbpos.emvswipe;

final class DeviceController$22 implements Runnable {
    private DeviceController controller;
    
    DeviceController$22(final DeviceController controller) {
        this.controller = controller;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.H();
            return;
        }
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)42, new byte[] { CommandCodes.PREFIX }))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
