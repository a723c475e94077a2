package com.assaabloy.mobilekeys.api.secureelement;

/**
 * Told when the content of the secure element changed.
 */
public interface SecureElementListener {

    void onSecureElementChange();
}
