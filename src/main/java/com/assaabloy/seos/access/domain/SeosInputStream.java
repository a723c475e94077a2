package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

/**
 * Reads BER-TLV data objects one after another, each as its typed object where the tag has one.
 */
public final class SeosInputStream {

    private final byte[] data;
    private int position;

    public SeosInputStream(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    /**
     * @return the next object, or null at the end of the data
     */
    public SeosObject readObject() {
        if (position >= data.length) {
            return null;
        }
        SeosTag tag = new SeosTag(readTag());
        int length = readLength();
        if (length < 0 || position + length > data.length) {
            throw new SeosException("Data object length exceeds the data");
        }
        byte[] value = Arrays.copyOfRange(data, position, position + length);
        position += length;
        return create(tag, value);
    }

    private static SeosObject create(SeosTag tag, byte[] value) {
        if (tag.equals(Oid.TAG)) {
            return new Oid(value);
        } else if (tag.equals(Metadata.TAG)) {
            return new Metadata(value);
        } else if (tag.equals(EndpointParameters.TAG)) {
            return new EndpointParameters(value);
        } else if (tag.equals(OtpCounter.TAG)) {
            return new OtpCounter(value);
        } else if (tag.equals(OtpValue.TAG)) {
            return new OtpValue(value);
        }
        return new DataObject(tag, value);
    }

    private int next() {
        if (position >= data.length) {
            throw new SeosException("Data object truncated");
        }
        return data[position++] & 0xFF;
    }

    private int readTag() {
        int first = next();
        int tag = first;
        // Low five bits all set: the tag continues while bit 8 of the next byte is set.
        if ((first & 0x1F) == 0x1F) {
            int b;
            do {
                b = next();
                tag = (tag << 8) | b;
            } while ((b & 0x80) != 0);
        }
        return tag;
    }

    private int readLength() {
        int first = next();
        if (first < 0x80) {
            return first;
        }
        int length = 0;
        for (int i = 0; i < (first & 0x7F); i++) {
            length = (length << 8) | next();
        }
        return length;
    }
}
