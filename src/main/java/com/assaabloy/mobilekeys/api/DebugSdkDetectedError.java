package com.assaabloy.mobilekeys.api;

/**
 * Thrown when a debug build of the SDK is used by a release build of the app.
 */
public class DebugSdkDetectedError extends Error {

    public DebugSdkDetectedError(String message) {
        super(message);
    }
}
