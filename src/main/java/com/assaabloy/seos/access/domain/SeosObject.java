/*
 * Holds one card data object, a tag with its value bytes, and encodes it as BER-TLV. The value is
 * copied when stored and again on every read, so no caller can change an object once it is built.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

/**
 * A data object of the card: a tag and its value.
 */
public abstract class SeosObject {

    private final SeosTag seosTag;
    private final byte[] seosData;

    SeosObject(SeosTag seosTag, byte[] seosData) {
        this.seosTag = seosTag;
        this.seosData = ArrayUtils.copy(seosData);
    }

    public final SeosTag seosTag() {
        return seosTag;
    }

    public final byte[] seosData() {
        return ArrayUtils.copy(seosData);
    }

    /**
     * Tag, BER length and value.
     */
    public final byte[] tlvEncode() {
        // For example, tag 0xFF06 with 200 value bytes gives FF 06 81 C8, followed by the 200
        // bytes.
        return new FluentOutputStream().write(seosTag.toBytes()).writeLength(seosData.length).write(seosData).toByteArray();
    }

    public final String getSimpleClassName() {
        return getClass().getSimpleName();
    }
}
