/*
 * Runnable whose only action is calling onFinished() on the LooperExecutor given at construction.
 */
package lorvotor;

import app.ble.LooperExecutor;

public final class QuitLooperTask implements Runnable {
    public final LooperExecutor executor;

    public QuitLooperTask(LooperExecutor executor) {
        this.executor = executor;
    }

    @Override
    public final void run() {
        this.executor.onFinished();
    }
}
