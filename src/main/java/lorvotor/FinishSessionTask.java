package lorvotor;

import kotlin.jvm.functions.Function0;

/**
 * Either tears down the session or arms a single reconnect attempt. The choice depends on whether
 * the current session id is still in the keys session.
 */
public final class FinishSessionTask implements Runnable {
    public final SessionManager manager;
    public final Function0 onDone;

    public FinishSessionTask(SessionManager manager, Function0 onDone) {
        this.manager = manager;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        SessionManager.Session session = SessionManager.getCurrentSession(this.manager);
        // Teardown runs when there is no current session or its id is gone. It stops the callback,
        // releases the BLE controller, then clears the context.
        if (session == null || !SessionManager.getKeysSessionOrThrow(this.manager).contains(session.getId())) {
            if (SessionManager.getSessionCallback(this.manager) != null) {
                SessionManager.requireSessionCallback(this.manager).stop();
            }
            SessionManager.getLogger(this.manager);
            BleController bleController = SessionManager.getBleController(this.manager);
            if (bleController != null) {
                bleController.release();
                SessionManager.setBleController(this.manager, null);
            }
            SessionManager.setContext(this.manager, null);
            // An onDone stored by an earlier reconnect takes precedence over this task's own, and
            // only one of the two is invoked.
            Function0 pendingOnDone = SessionManager.getOnDone(this.manager);
            if (pendingOnDone != null) {
                pendingOnDone.invoke();
                return;
            }
            Function0 callback = this.onDone;
            if (callback != null) {
                callback.invoke();
                return;
            }
            return;
        }
        // The session is still known: reconnect once instead of finishing.
        if (SessionManager.isReconnect(this.manager)) {
            SessionManager.getLogger(this.manager);
            return;
        }
        SessionManager.getLogger(this.manager);
        // Arms the reconnect and keeps this onDone so a later teardown invokes it.
        SessionManager.setReconnect(this.manager, true);
        SessionManager.setOnDone(this.manager, this.onDone);
    }
}
