package com.assaabloy.mobilekeys.api;

/**
 * Callback for the outcome of an asynchronous Mobile Keys transaction.
 */
public interface LorvoTorCallback {

    void handleLorvoTorTransactionCompleted();

    void handleLorvoTorTransactionFailed(LorvoTorException exception);
}
