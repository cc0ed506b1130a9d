package com.bbpos.emvswipe;

/**
 * Writes the BER-TLV length field of a value as hex: "0A" for 10 bytes, "81C8" for 200, "820100"
 * for 256.
 */
final class LengthEncoder {
    private LengthEncoder() {
    }

    static String encode(final int length) {
        if (length < 0x80) {
            return String.format("%02X", length);
        }
        if (length < 0x100) {
            return String.format("81%02X", length);
        }
        return String.format("82%04X", length);
    }
}
