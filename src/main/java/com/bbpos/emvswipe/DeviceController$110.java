package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Command 64 PIN/PAN send in which the delegate receives val$params as given, not a table built
 * here. No padding is applied on the direct path; the hex strings are decoded as they are.
 */
final class DeviceController$110 implements Runnable {
    private DeviceController val$controller;
    private final Hashtable val$params;
    private final String val$pin;
    private final String val$pan;
    private final int val$panPrefix;
    private final int val$pinPrefix;
    
    DeviceController$110(final DeviceController val$controller, final Hashtable val$params, final String val$pin, final String val$pan, final int val$panPrefix, final int val$pinPrefix) {
        super();
        this.val$controller = val$controller;
        this.val$params = val$params;
        this.val$pin = val$pin;
        this.val$pan = val$pan;
        this.val$panPrefix = val$panPrefix;
        this.val$pinPrefix = val$pinPrefix;
    }
    
    @Override
    public final void run() {
        if (!this.val$controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.i(this.val$params);
            return;
        }
        final byte[] hexToBytes = HexUtil.hexToBytes(this.val$pan);
        final byte[] hexToBytes2 = HexUtil.hexToBytes(this.val$pin);
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        // Prefix bytes keep only their low 8 bits when written.
        byteArrayOutputStream.write(this.val$panPrefix);
        byteArrayOutputStream.write(hexToBytes, 0, hexToBytes.length);
        byteArrayOutputStream.write(this.val$pinPrefix);
        byteArrayOutputStream.write(hexToBytes2, 0, hexToBytes2.length);
        if (!DeviceController.sendCommand(new Command((byte)64, byteArrayOutputStream.toByteArray()))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
