/*
 * Builds a task result: it first sends readbacks for every stored key, then returns a notifier
 * that wraps the callback.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.LorvoTorCallback;

public class ReadbackTaskFactory implements TaskResultSource {

    private final SeosAppletManager keyStore;
    private final LorvoTorCallback callback;

    public ReadbackTaskFactory(SeosAppletManager keyStore, LorvoTorCallback lorvoTorCallback) {
        this.keyStore = keyStore;
        this.callback = lorvoTorCallback;
    }

    /**
     * Send all readbacks, follow with a callback.
     */
    @Override
    public Task getTaskResult() {
        // Runs on the caller's thread and catches its own errors, so the CallbackNotifier is
        // returned even when readbacks fail.
        new ReadbackNotifier(keyStore).sendAllReadbacks();
        return new CallbackNotifier(callback);
    }
}
