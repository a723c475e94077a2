package com.assaabloy.mobilekeys.api;

/**
 * Listener for changes to the keys held by the SDK.
 */
public interface LorvoTorListener {

    void onLorvoTorChanged(int changeType);
}
