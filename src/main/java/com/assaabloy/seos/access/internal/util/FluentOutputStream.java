package com.assaabloy.seos.access.internal.util;

import java.io.ByteArrayOutputStream;

/**
 * A byte buffer whose writes can be chained, with BER-TLV length encoding.
 */
public final class FluentOutputStream {

    private static final int SHORT_FORM_MAX = 0x7F;
    private static final int LONG_FORM = 0x80;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public FluentOutputStream write(byte value) {
        buffer.write(value);
        return this;
    }

    public FluentOutputStream write(byte[] data) {
        buffer.write(data, 0, data.length);
        return this;
    }

    /**
     * BER length: one byte up to 127, else 0x81 or 0x82 followed by the length bytes.
     */
    public FluentOutputStream writeLength(int length) {
        if (length <= SHORT_FORM_MAX) {
            return write((byte) length);
        }
        return writeLength(length, length <= 0xFF ? 1 : 2);
    }

    /**
     * BER long-form length written with exactly {@code lengthBytes} bytes after the 0x8n prefix.
     */
    public FluentOutputStream writeLength(int length, int lengthBytes) {
        write((byte) (LONG_FORM | lengthBytes));
        for (int i = lengthBytes - 1; i >= 0; i--) {
            write((byte) (length >> (8 * i)));
        }
        return this;
    }

    public int size() {
        return buffer.size();
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }
}
