/*
 * Ends a reader session on a ReaderSessionController, or puts off ending it once. When there is no
 * current session, or the keys session does not own that session's device, run() stops the session
 * callback if one is set. It then releases and clears the BLE controller, clears the context and
 * fires at most one completion callback. Otherwise the first such run sets the reconnect flag and
 * parks its onDone on the controller, and a later run that finds reconnect set returns doing
 * nothing.
 */
package lorvotor;

import app.ble.BleController;
import app.ble.ReaderSessionController;
import kotlin.jvm.functions.Function0;

public final class FinishSessionTask implements Runnable {
    public final ReaderSessionController manager;
    public final Function0 onDone;

    public FinishSessionTask(ReaderSessionController manager, Function0 onDone) {
        this.manager = manager;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        ReaderSessionController.ActiveSession session = ReaderSessionController.getCurrentSession(this.manager);
        // getKeysSessionOrThrow is reached only when a session exists, because || stops at session
        // == null.
        if (session == null || !ReaderSessionController.getKeysSessionOrThrow(this.manager).isOwner(session.getDevice())) {
            if (ReaderSessionController.getSessionCallback(this.manager) != null) {
                ReaderSessionController.requireSessionCallback(this.manager).stop();
            }
            ReaderSessionController.getLogger(this.manager);
            BleController bleController = ReaderSessionController.getBleController(this.manager);
            if (bleController != null) {
                bleController.release();
                ReaderSessionController.setBleController(this.manager, null);
            }
            ReaderSessionController.setContext(this.manager, null);
            // An onDone parked by an earlier deferred run wins over this task's own, so only one
            // callback fires per finish.
            Function0 pendingOnDone = ReaderSessionController.getOnDone(this.manager);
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
        if (ReaderSessionController.isReconnect(this.manager)) {
            ReaderSessionController.getLogger(this.manager);
            return;
        }
        ReaderSessionController.getLogger(this.manager);
        ReaderSessionController.setReconnect(this.manager, true);
        ReaderSessionController.setOnDone(this.manager, this.onDone);
    }
}
