/*
 * Checks DeviceController.connecting before sending. While it is set, the task sends nothing and,
 * if CommandCodes.isActive, stops the receiver and deactivates CommandCodes. Otherwise
 * responseBuffer is cleared and the frame goes out.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

/**
 * Sends PREFIX followed by data as command 74. It has no delegate branch, and data must be
 * non-null.
 */
final class DeviceController$13 implements Runnable {
    private DeviceController controller;
    private final byte[] data;
    
    DeviceController$13(final DeviceController controller, final byte[] data) {
        this.controller = controller;
        this.data = data;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        // The receiver is stopped before deactivate is called, and both are skipped when isActive
        // is false; either way the task returns without sending.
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
        byteArrayOutputStream.write(this.data, 0, this.data.length);
        if (!DeviceController.sendCommand(new Command((byte)74, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
