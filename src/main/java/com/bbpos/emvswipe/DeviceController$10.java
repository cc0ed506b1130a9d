/*
 * Sends an APDU to the device as command 120. The frame is a two-byte big-endian length followed
 * by the decoded hex bytes, and rawApduMode is switched off and responseBuffer cleared first. In
 * delegate mode the apdu string and its length go to delegate.n in a table instead, and no frame
 * is built.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

final class DeviceController$10 implements Runnable {
    private DeviceController controller;
    private final String apdu;
    private final int apduLength;
    
    DeviceController$10(final DeviceController controller, final String apdu, final int apduLength) {
        this.controller = controller;
        this.apdu = apdu;
        this.apduLength = apduLength;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            final Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
            hashtable.put("apdu", this.apdu);
            hashtable.put("apduLength", this.apduLength);
            DeviceController.delegate.n(hashtable);
            return;
        }
        // Set false here and true by the raw send that writes two zero bytes where this one writes
        // a length.
        DeviceController.rawApduMode = false;
        DeviceController.responseBuffer.clear();
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // apduLength is taken as given, not counted from apdu: 5 gives 0x00, 0x05, and only the
        // low 16 bits fit.
        byteArrayOutputStream.write((byte)(this.apduLength >> 8));
        byteArrayOutputStream.write((byte)this.apduLength);
        final byte[] apduBytes = HexUtil.hexToBytes(this.apdu);
        byteArrayOutputStream.write(apduBytes, 0, apduBytes.length);
        if (!DeviceController.sendCommand(new Command((byte)120, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
