package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Sends command 64 carrying a PAN and a PIN, each preceded by its own prefix byte. Delegate mode
 * passes only pin and pan.
 */
final class DeviceController$109 implements Runnable {
    private DeviceController val$controller;
    private final String val$pin;
    private final String val$pan;
    private final int val$panPrefix;
    private final int val$pinPrefix;
    
    DeviceController$109(final DeviceController val$controller, final String val$pin, final String val$pan, final int val$panPrefix, final int val$pinPrefix) {
        super();
        this.val$controller = val$controller;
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
            final Hashtable hashtable = new Hashtable<String, String>();
            // Hashtable rejects null values, so pin and pan must be non-null here.
            hashtable.put("pin", this.val$pin);
            hashtable.put("pan", this.val$pan);
            DeviceController.delegate.i(hashtable);
            return;
        }
        String s = this.val$pan;
        String s2 = this.val$pin;
        while (s.length() < 20) {
            s = String.valueOf(s) + "0";
        }
        while (s2.length() < 12) {
            s2 = String.valueOf(s2) + "0";
        }
        final byte[] hexToBytes = HexUtil.hexToBytes(s);
        final byte[] hexToBytes2 = HexUtil.hexToBytes(s2);
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Frame order is PREFIX, panPrefix, PAN bytes, pinPrefix, PIN bytes. panPrefix and
        // pinPrefix keep only their low 8 bits when written.
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        byteArrayOutputStream.write(this.val$panPrefix);
        byteArrayOutputStream.write(hexToBytes, 0, hexToBytes.length);
        byteArrayOutputStream.write(this.val$pinPrefix);
        byteArrayOutputStream.write(hexToBytes2, 0, hexToBytes2.length);
        if (!DeviceController.sendCommand(new Command((byte)64, byteArrayOutputStream.toByteArray()))) {
            this.val$controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
