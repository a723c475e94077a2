package com.assaabloy.mobilekeys.api.ble;

import java.util.List;

/**
 * The scanner an opening trigger is created with.
 */
public interface BleScanner {

    ScanConfiguration getScanConfiguration();

    ReaderConnectionListener getReaderConnectionListener();

    /** The readers in sight, closest first. */
    List<Reader> listReaders();

    void open(Reader reader, OpeningType openingType);

    void openNetwork(Reader reader, OpeningType openingType, boolean fallbackToBle);
}
