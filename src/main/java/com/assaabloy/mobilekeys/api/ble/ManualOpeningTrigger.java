package com.assaabloy.mobilekeys.api.ble;

import java.util.Collections;
import java.util.List;

import internal.OpeningCallback;
import app.ble.OpeningDispatcher;

/**
 * What applications need to implement to be able to activate a reader manually
 */
public abstract class ManualOpeningTrigger extends OpeningTrigger {

    /**
     * Needs only a created trigger with a scanner, while openReader also requires the trigger to
     * be started.
     */
    public ReaderConnectionListener connectionListener() {
        final BleScanner bleScanner = getBleScanner();
        if (bleScanner == null || !isCreated()) {
            throw new IllegalStateException("Trying to open reader when not scanning, please verify that scanning is created");
        }

        return bleScanner.getReaderConnectionListener();
    }

    /**
     * Helper method to get the closest reader linked to this trigger.
     * Works even when the trigger is not started
     *
     * @return a reader or null
     */
    public Reader getClosestReader() {
        List<Reader> readers = listReaders();
        // The first entry is taken as the closest reader. An empty list gives null.
        return !readers.isEmpty() ? readers.get(0) : null;
    }

    /**
     * Helper method to get the closest reader linked to this trigger, and matching the opening type.
     * Works even when the trigger is not started
     *
     * @return a reader or null
     */
    public Reader getClosestReaderByOpeningType(OpeningType openingType){
        List<Reader> readers = listReaders();

        // Returns the first reader, in list order, that both supports the type and is in range for
        // it.
        for (Reader reader : readers) {
            if (reader.supportsOpeningType(openingType) && reader.isInRange(openingType)) {
                return reader;
            }
        }
        return null;
    }

    /**
     * Helper method to list readers linked to this trigger
     * Works even when the trigger is not started
     *
     * @return list of readers
     */
    public List<Reader> listReaders() {
        final BleScanner bleScanner = getBleScanner();
        if (bleScanner != null) {
            return bleScanner.listReaders();
        }

        // Without a scanner (before create or after destroy) the list is empty, so the
        // closest-reader helpers return null instead of throwing.
        return Collections.emptyList();
    }

    /**
     * Perform a manual opening of a reader linked to this trigger
     *
     * @param reader the reader to open
     */
    public void openReader(final Reader reader, OpeningType openingType) {
        // This method has the responsibility to verify that it is safe to open a reader
        final BleScanner bleScanner = getBleScanner();
        if (bleScanner == null || !isStarted()) {
            throw new IllegalStateException("Trying to open reader when not scanning, please verify that scanning has started");
        }

        // The dispatcher is given this callback so it can route the opening over the network.
        final OpeningCallback openingCallback = new OpeningCallback() {
            @Override
            public void run(Reader reader, OpeningType openingType, boolean isSuggested) {
                // Open the reader over the network
                bleScanner.openNetwork(reader, openingType, isSuggested);
            }
        };

        // The direct BLE opening happens only when the dispatcher returns true.
        if (OpeningDispatcher.dispatchOpening(null, this, openingType, reader, openingCallback, null)) {
            bleScanner.open(reader, openingType);
        }
    }
}
