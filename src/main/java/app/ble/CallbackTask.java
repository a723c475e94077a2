/*
 * Answers a result request by discarding the stored vault and returning a task that hands the
 * callback an ApiException with the DATA_STORAGE_DECRYPTION_FAILED code.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.LorvoTorCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class CallbackTask implements TaskResultSource {

    private final LorvoTorCallback callback;
    private final SeosAppletManager storage;

    public CallbackTask(LorvoTorCallback callback, SeosAppletManager storage) {
        this.callback = callback;
        this.storage = storage;
    }

    @Override
    public Task getTaskResult() {
        // Runs on every call, before the notifier is built.
        storage.removeVault();
        return new CallbackNotifier(callback, new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED));
    }
}
