/*
 * Each character is parsed on its own and written as one byte, then the bytes go out as command 10
 * with no PREFIX. Delegate mode passes the string to delegate.m. A false send result becomes
 * DEVICE_BUSY.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;

/**
 * Sends each character of digits as one byte holding its digit value, so "1234" becomes 1, 2,
 * 3, 4, as command 10.
 */
final class DeviceController$117 implements Runnable {
    private DeviceController controller;
    private final String digits;
    
    DeviceController$117(final DeviceController controller, final String digits) {
        this.controller = controller;
        this.digits = digits;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.m(this.digits);
            return;
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        for (int i = 0; i < this.digits.length(); ++i) {
            // Integer.parseInt throws NumberFormatException on a non-digit such as "A", so the
            // send is skipped; an empty string sends an empty payload.
            byteArrayOutputStream.write(Integer.parseInt(this.digits.substring(i, i + 1)));
        }
        if (!DeviceController.sendCommand(new Command((byte)10, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
