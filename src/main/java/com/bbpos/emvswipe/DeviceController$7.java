/*
 * No PREFIX byte is sent and responseBuffer is not cleared; the payload is exactly one byte. A
 * false sendCommand result becomes DEVICE_BUSY.
 */
package com.bbpos.emvswipe;

/**
 * Sends command 36 with byte 0 when flag is true and 1 when false. Delegate mode forwards the
 * flag unchanged.
 */
final class DeviceController$7 implements Runnable {
    private DeviceController controller;
    private final boolean flag;
    
    DeviceController$7(final DeviceController controller, final boolean flag) {
        this.controller = controller;
        this.flag = flag;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            // The flag goes to delegate.h as it is, not inverted like the device byte.
            DeviceController.delegate.h(this.flag);
            return;
        }
        boolean sent;
        if (this.flag) {
            // new byte[1] holds a single 0, since Java zero-fills new arrays.
            sent = DeviceController.sendCommand(new Command((byte)36, new byte[1]));
        }
        else {
            sent = DeviceController.sendCommand(new Command((byte)36, new byte[] { 1 }));
        }
        if (!sent) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
