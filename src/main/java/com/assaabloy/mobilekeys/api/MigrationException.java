package com.assaabloy.mobilekeys.api;

/**
 * Thrown when stored keys could not be migrated.
 */
public class MigrationException extends RuntimeException {

    public MigrationException(String message) {
        super(message);
    }

    public MigrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
