package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Sends command 64 carrying a PAN and a PIN, each preceded by its own prefix byte. Delegate mode
 * passes only pin and pan.
 */
final class DeviceController$109 implements Runnable {
    private DeviceController controller;
    private final String pin;
    private final String pan;
    private final int panPrefix;
    private final int pinPrefix;
    
    DeviceController$109(final DeviceController controller, final String pin, final String pan, final int panPrefix, final int pinPrefix) {
        this.controller = controller;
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
            final Hashtable hashtable = new Hashtable<String, String>();
            // Hashtable rejects null values, so pin and pan must be non-null here.
            hashtable.put("pin", this.pin);
            hashtable.put("pan", this.pan);
            DeviceController.delegate.i(hashtable);
            return;
        }
        String s = this.pan;
        String s2 = this.pin;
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
        byteArrayOutputStream.write(this.panPrefix);
        byteArrayOutputStream.write(hexToBytes, 0, hexToBytes.length);
        byteArrayOutputStream.write(this.pinPrefix);
        byteArrayOutputStream.write(hexToBytes2, 0, hexToBytes2.length);
        if (!DeviceController.sendCommand(new Command((byte)64, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
