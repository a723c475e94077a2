package com.assaabloy.seos.access.domain;

/**
 * A data object with no type of its own.
 */
public final class DataObject extends SeosObject {

    public DataObject(SeosTag seosTag, byte[] seosData) {
        super(seosTag, seosData);
    }
}
