/*
 * Sends a CAPK lookup key, the index and rid taken from params, as command 102. The frame is
 * PREFIX, then a 9F22 TLV for the index, then a DF824B TLV for the rid. In delegate mode, params
 * go to delegate.j untouched and neither key is checked.
 */
package com.bbpos.emvswipe;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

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
        // Both values are cast to String, so a value of another type throws ClassCastException.
        final String rid = (String)this.params.get("rid");
        final String index = (String)this.params.get("index");
        // A missing key reports INPUT_INVALID and sends nothing, so no half-built frame goes out.
        if (rid == null || index == null) {
            this.controller.reportError(EmvSwipeController.Error.INPUT_INVALID);
            return;
        }
        String paddedIndex = index;
        if (paddedIndex.length() % 2 != 0) {
            paddedIndex = "0" + paddedIndex;
        }
        // The index comes first here, the reverse of the full CAPK build, where 9F22 follows
        // DF824B. An index "A" is padded to "0A" and encoded with length 1.
        final String indexTlv = "9F22" + LengthEncoder.encode(paddedIndex.length() / 2) + paddedIndex;
        String paddedRid = rid;
        if (paddedRid.length() % 2 != 0) {
            paddedRid = "0" + paddedRid;
        }
        final String tlv = indexTlv + "DF824B" + LengthEncoder.encode(paddedRid.length() / 2) + paddedRid;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byteArrayOutputStream.write(CommandCodes.PREFIX);
        byteArrayOutputStream.write(HexUtil.hexToBytes(tlv), 0, tlv.length() / 2);
        DeviceController.responseBuffer.clear();
        if (!DeviceController.sendCommand(new Command((byte)102, byteArrayOutputStream.toByteArray()))) {
            this.controller.reportError(EmvSwipeController.Error.DEVICE_BUSY);
        }
    }
}
