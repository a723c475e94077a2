/*
 * Delivers a transaction's outcome to a LorvoTorCallback as a Task: isSuccess reports whether no
 * error was supplied, and complete calls either the completed or the failed handler on that basis.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.LorvoTorCallback;
import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class CallbackNotifier implements Task {
  private final LorvoTorCallback callback;
  private final ApiException error;

  public CallbackNotifier(LorvoTorCallback callback) {
    this(callback, null);
  }

  public CallbackNotifier(LorvoTorCallback callback, ApiException error) {
    this.callback = callback;
    this.error = error;
  }

  @Override
  public boolean isSuccess() {
    return error == null;
  }

  @Override
  public void complete() {
    if (error != null) {
      // The ApiException's error code, cause and status are copied into a new LorvoTorException
      // for the failure handler.
      callback.handleLorvoTorTransactionFailed(
        new LorvoTorException(error.getErrorCode(), error.getCause(), error.getErrorStatus()));
    } else {
      callback.handleLorvoTorTransactionCompleted();
    }
  }
}
