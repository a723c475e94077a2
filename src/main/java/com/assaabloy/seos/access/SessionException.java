package com.assaabloy.seos.access;

/**
 * A session could not be established; the phase tells which step failed.
 */
public class SessionException extends RuntimeException {

    public enum Phase {
        SELECT_SEOS, SELECT_ADF, AUTHENTICATION
    }

    public SessionException(Phase phase, String message) {
        super(phase + ": " + message);
    }
}
