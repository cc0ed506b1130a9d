/*
 * Sends hexData as a raw frame for command 120: two zero bytes, then the decoded bytes.
 * rawApduMode is set true and responseBuffer cleared first. Delegate mode has no counterpart and
 * reports CMD_NOT_AVAILABLE.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

final class DeviceController$11 implements Runnable {
    private DeviceController controller;
    private final String hexData;
    
    DeviceController$11(final DeviceController controller, final String hexData) {
        this.controller = controller;
        this.hexData = hexData;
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
        // Set before the send; the length-framed APDU send sets it back to false.
        DeviceController.rawApduMode = true;
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // These two zero bytes fill the place where the length-framed send puts its length.
        byteArrayOutputStream.write(0);
        byteArrayOutputStream.write(0);
        final byte[] data = HexUtil.hexToBytes(this.hexData);
        byteArrayOutputStream.write(data, 0, data.length);
        if (!DeviceController.sendCommand(new Command((byte)120, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
