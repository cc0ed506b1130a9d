package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Sends command 102 with the index and rid as two TLV items. Delegate mode passes the params table
 * unchanged.
 */
final class DeviceController$102 implements Runnable {
    private DeviceController controller;
    private final Hashtable params;
    
    DeviceController$102(final DeviceController controller, final Hashtable params) {
        this.controller = controller;
        this.params = params;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.j(this.params);
            return;
        }
        final String s = (String)this.params.get("rid");
        final String s2 = (String)this.params.get("index");
        // Both "rid" and "index" are required. A missing key reports INPUT_INVALID and nothing is
        // sent.
        if (s == null || s2 == null) {
            this.controller.reportError(EmvSwipeController.Error.INPUT_INVALID);
            return;
        }
        String string = "";
        String string2 = s2;
        if (string2.length() % 2 != 0) {
            string2 = "0" + string2;
        }
        // The index item comes before the rid item. Each value is first left-padded to an even
        // digit count, so index "5" is sent as "05", one byte long.
        final String string3 = String.valueOf(string) + "9F22" + LengthEncoder.encode(string2.length() / 2) + string2;
        String string4 = s;
        if (string4.length() % 2 != 0) {
            string4 = "0" + string4;
        }
        final String string5 = String.valueOf(string3) + "DF824B" + LengthEncoder.encode(string4.length() / 2) + string4;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        byteArrayOutputStream.write(HexUtil.hexToBytes(string5), 0, string5.length() / 2);
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)102, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
