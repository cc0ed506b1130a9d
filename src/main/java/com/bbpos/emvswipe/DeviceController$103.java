/*
 * Builds a CAPK's full TLV from its seven fields and stores the bytes in capkTlv for onCapkReady;
 * it sends no command itself. Each field is padded to an even number of hex digits and appended
 * under its own tag in a fixed order: DF824A, DF824B, 9F22, DF824D, DF8250, DF824E, DF824F. In
 * delegate mode, the CAPK is converted by ParamConverter and passed to delegate.b.
 */
package com.bbpos.emvswipe;

final class DeviceController$103 implements Runnable {
    private DeviceController controller;
    private final CAPK capk;
    
    DeviceController$103(final DeviceController controller, final CAPK capk) {
        this.controller = controller;
        this.capk = capk;
    }
    
    @Override
    public final void run() {
        if (!this.controller.isReady()) {
            return;
        }
        if (DeviceController.delegateMode) {
            DeviceController.delegate.b(ParamConverter.convert(this.capk));
            return;
        }
        // Every field must be non-null, since length() is called on each.
        String location = this.capk.location;
        if (location.length() % 2 != 0) {
            location = "0" + location;
        }
        String tlv = "DF824A" + LengthEncoder.encode(location.length() / 2) + location;
        String rid = this.capk.rid;
        if (rid.length() % 2 != 0) {
            rid = "0" + rid;
        }
        tlv += "DF824B" + LengthEncoder.encode(rid.length() / 2) + rid;
        String index = this.capk.index;
        if (index.length() % 2 != 0) {
            index = "0" + index;
        }
        tlv += "9F22" + LengthEncoder.encode(index.length() / 2) + index;
        // A three-digit exponent such as "101" becomes "0101", two bytes, before its tag is added.
        String exponent = this.capk.exponent;
        if (exponent.length() % 2 != 0) {
            exponent = "0" + exponent;
        }
        tlv += "DF824D" + LengthEncoder.encode(exponent.length() / 2) + exponent;
        String size = this.capk.size;
        if (size.length() % 2 != 0) {
            size = "0" + size;
        }
        tlv += "DF8250" + LengthEncoder.encode(size.length() / 2) + size;
        String modulus = this.capk.modulus;
        if (modulus.length() % 2 != 0) {
            modulus = "0" + modulus;
        }
        tlv += "DF824E" + LengthEncoder.encode(modulus.length() / 2) + modulus;
        String checksum = this.capk.checksum;
        if (checksum.length() % 2 != 0) {
            checksum = "0" + checksum;
        }
        // capkTlv and capkOffset are both set before onCapkReady runs, so that call already sees
        // the new bytes from offset 0.
        DeviceController.capkTlv = HexUtil.hexToBytes(tlv + "DF824F" + LengthEncoder.encode(checksum.length() / 2) + checksum);
        DeviceController.capkOffset = 0;
        this.controller.onCapkReady();
    }
}
