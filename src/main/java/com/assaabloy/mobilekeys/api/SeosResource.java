package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.Closeable;

/**
 * A channel to a reader: commands are read from it and results written back.
 * Failures are reported as {@link SeosResourceException}.
 */
public interface SeosResource extends Closeable {

    void open();

    void close();

    /**
     * The next command, or null at the end of the stream.
     */
    ApduCommand read();

    void write(ApduResult apduResult);
}
