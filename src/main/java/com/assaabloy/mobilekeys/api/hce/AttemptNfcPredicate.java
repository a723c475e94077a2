package com.assaabloy.mobilekeys.api.hce;

/**
 * Decides whether the current operation should attempt to use NFC.
 */
public interface AttemptNfcPredicate {

  boolean attemptNfc();
}
