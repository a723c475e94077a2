package com.assaabloy.mobilekeys.api;

/**
 * A {@link LorvoTorCallback} that also hears of each step of the transaction.
 */
public interface LorvoTorProgressCallback extends LorvoTorCallback {

    void handleLorvoTorTransactionProgress(ProgressEvent progressEvent);
}
