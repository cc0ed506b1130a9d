/*
 * The frame is PREFIX, panPrefix, the decoded pan bytes, pinPrefix, the decoded pin bytes, sent as
 * command 64 after responseBuffer is cleared. pan and pin are used only on this path and params
 * only in delegate mode, so callers must fill whichever ones the current mode reads. A false send
 * result becomes DEVICE_BUSY.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Command 64 PIN/PAN send in which the delegate receives params as given, not a table built
 * here. No padding is applied on the direct path; the hex strings are decoded as they are.
 */
final class DeviceController$110 implements Runnable {
    private DeviceController controller;
    /**
     * Passed to delegate.i as it is and never read for the device frame.
     */
    private final Hashtable params;
    private final String pin;
    private final String pan;
    /**
     * Each is written as one byte, keeping only the low 8 bits.
     */
    private final int panPrefix;
    private final int pinPrefix;
    
    DeviceController$110(final DeviceController controller, final Hashtable params, final String pin, final String pan, final int panPrefix, final int pinPrefix) {
        this.controller = controller;
        this.params = params;
        this.pin = pin;
        this.pan = pan;
        this.panPrefix = panPrefix;
        this.pinPrefix = pinPrefix;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.i(this.params);
            return;
        }
        // Without padding, the byte counts follow the input: a 16-digit pan gives 8 bytes, not the
        // 10 bytes of the padded variant.
        final byte[] panBytes = HexUtil.hexToBytes(this.pan);
        final byte[] pinBytes = HexUtil.hexToBytes(this.pin);
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        byteArrayOutputStream.write(this.panPrefix);
        byteArrayOutputStream.write(panBytes, 0, panBytes.length);
        byteArrayOutputStream.write(this.pinPrefix);
        byteArrayOutputStream.write(pinBytes, 0, pinBytes.length);
        if (!DeviceController.sendCommand(new Command((byte)64, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
