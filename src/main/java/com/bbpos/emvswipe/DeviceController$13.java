package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

/**
 * Sends PREFIX followed by val$data as command 74. It has no delegate branch, and val$data must be
 * non-null.
 */
final class DeviceController$13 implements Runnable {
    private DeviceController val$controller;
    private final byte[] val$data;
    
    DeviceController$13(final DeviceController val$controller, final byte[] val$data) {
        super();
        this.val$controller = val$controller;
        this.val$data = val$data;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        // While connecting, nothing is sent. Instead, an active receiver is stopped and
        // CommandCodes is deactivated.
        if (DeviceController.connecting) {
            if (CommandCodes.isActive) {
                DeviceController.receiver.stop();
                CommandCodes.deactivate();
            }
            return;
        }
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        byteArrayOutputStream.write(this.val$data, 0, this.val$data.length);
        if (!DeviceController.sendCommand(new Command((byte)74, byteArrayOutputStream.toByteArray()))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
