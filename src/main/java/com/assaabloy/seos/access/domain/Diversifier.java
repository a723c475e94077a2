package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.ArrayUtils;

/**
 * The card-unique value the selected application's keys are diversified with.
 */
public final class Diversifier {

    private final byte[] value;

    public Diversifier(byte[] value) {
        this.value = ArrayUtils.copy(value);
    }
}
