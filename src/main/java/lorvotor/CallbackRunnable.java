/*
 * Adapts an AcquireTask to Runnable: each run() fetches the task's callback through getCallback()
 * at that moment and invokes it.
 */
package lorvotor;

import app.ble.AcquireTask;

public final class CallbackRunnable implements Runnable {
    public final AcquireTask scheduledCallback;

    public CallbackRunnable(AcquireTask scheduledCallback) {
        this.scheduledCallback = scheduledCallback;
    }

    @Override
    public final void run() {
        this.scheduledCallback.getCallback().invoke();
    }
}
