package com.bbpos.emvswipe;

/**
 * One command frame for the reader: the code byte, a two-byte big-endian length, then the data.
 */
final class Command {
    private final byte code;
    private final byte[] data;

    Command(final byte code, final byte[] data) {
        this.code = code;
        if (data != null) {
            this.data = data;
        }
        else {
            this.data = new byte[0];
        }
    }

    byte[] toFrame() {
        final byte[] frame = new byte[this.data.length + 3];
        frame[0] = this.code;
        frame[1] = (byte)(this.data.length >> 8);
        frame[2] = (byte)this.data.length;
        System.arraycopy(this.data, 0, frame, 3, this.data.length);
        return frame;
    }
}
