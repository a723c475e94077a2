/*
 * Wraps an application identifier and carries an active flag that Oid.inactive clears. Both equals
 * and hashCode use only the identifier bytes, so an active Oid and an inactive Oid with the same
 * bytes are one map key.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;

/**
 * The object identifier of an application (ADF), tag 0x06. Equality ignores the active flag.
 */
public final class Oid extends SeosObject {

    public static final SeosTag TAG = new SeosTag(0x06);

    private final boolean active;

    /**
     * Public construction always yields an active identifier.
     */
    public Oid(byte[] data) {
        this(data, true);
    }

    Oid(byte[] data, boolean active) {
        super(TAG, data);
        this.active = active;
    }

    /**
     * Unlike inactive, this keeps the flag as it is.
     */
    public static Oid copyOf(Oid oid) {
        return new Oid(oid.seosData(), oid.active);
    }

    /**
     * The same identifier marked as not active.
     */
    public static Oid inactive(Oid oid) {
        return new Oid(oid.seosData(), false);
    }

    public boolean active() {
        return active;
    }

    public String dataAsHex() {
        return HexUtils.toHex(seosData());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Oid && Arrays.equals(((Oid) obj).seosData(), seosData());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(seosData());
    }

    /**
     * Shows the identifier in hex only; the active flag does not appear.
     */
    @Override
    public String toString() {
        return dataAsHex();
    }
}
