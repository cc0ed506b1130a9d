/*
 * Converts between hex text and bytes, two digits per byte, for frames and TLV.
 */
package com.bbpos.emvswipe;

/**
 * Turns hex strings into bytes and back, two digits a byte.
 */
final class HexUtil {
    private HexUtil() {
    }

    static byte[] hexToBytes(final String hex) {
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; ++i) {
            // An odd final digit is dropped, since the array holds hex.length() / 2 bytes.
            bytes[i] = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    static String bytesToHex(final byte[] bytes) {
        final StringBuilder hex = new StringBuilder();
        for (final byte b : bytes) {
            // Masking with 0xFF keeps a negative byte as two digits, so 0x80 gives "80".
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
