/*
 * Executor that posts every command to a handler on the main looper, where commands run in the
 * order they were posted.
 */
package app.ble;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        MAIN_HANDLER.post(command);
    }
}
