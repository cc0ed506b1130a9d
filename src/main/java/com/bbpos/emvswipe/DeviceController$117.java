package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

/**
 * Sends each character of val$digits as one byte holding its digit value, so "1234" becomes 1, 2,
 * 3, 4, as command 10.
 */
final class DeviceController$117 implements Runnable {
    private DeviceController val$controller;
    private final String val$digits;
    
    DeviceController$117(final DeviceController val$controller, final String val$digits) {
        super();
        this.val$controller = val$controller;
        this.val$digits = val$digits;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.m(this.val$digits);
            return;
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (int i = 0; i < this.val$digits.length(); ++i) {
            // Integer.parseInt throws NumberFormatException on a non-digit character, so digits
            // must contain only decimal digits.
            byteArrayOutputStream.write(Integer.parseInt(this.val$digits.substring(i, i + 1)));
        }
        if (!DeviceController.sendCommand(new Command((byte)10, byteArrayOutputStream.toByteArray()))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
