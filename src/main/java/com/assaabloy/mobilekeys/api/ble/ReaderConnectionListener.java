package com.assaabloy.mobilekeys.api.ble;

/**
 * Hears how the opening of a reader goes.
 */
public interface ReaderConnectionListener {

    void onReaderConnectionOpened(Reader reader, OpeningType openingType);

    void onReaderConnectionClosed(Reader reader, OpeningResult result);

    void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus status);
}
