package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * Detail of a reader connection event.
 */
public enum ReaderConnectionInfoType {
    INFO_NO_INFO,
    INFO_ERROR;

    /**
     * A card response without error carries no information; any other status word is an error.
     */
    public static ReaderConnectionInfoType fromStatusWord(StatusWord statusWord) {
        return StatusWord.NO_ERROR.equals(statusWord) ? INFO_NO_INFO : INFO_ERROR;
    }
}
