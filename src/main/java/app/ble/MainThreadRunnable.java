package app.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runnable whose second part is run in the main application thread.
 */
public abstract class MainThreadRunnable implements Runnable{

    /**
     * Runs in the calling thread before {@link #onMainThread()} is posted.
     */
    public abstract void onPrepare();

    /**
     * Runs in the main thread after {@link #onPrepare()}.
     */
    public abstract void onMainThread();

    /**
     * One shared handler on the main looper serves all instances.
     */
    private static final MainThreadHandler HANDLER = new MainThreadHandler();

    private static class MainThreadHandler extends Handler {

        private static final int MSG_WHAT = 0;

        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            final Object obj = msg.obj;
            if (obj instanceof MainThreadRunnable) {
                final MainThreadRunnable runnable = (MainThreadRunnable) obj;
                // Only MSG_WHAT messages carrying a MainThreadRunnable are acted on.
                if (msg.what == MSG_WHAT) {
                    runnable.onMainThread();
                }
            }
        }
    }

    /**
     * Sets up for the message to run on the main thread.
     */
    @Override
    public final void run() {
        // onPrepare finishes on the calling thread before the post. onMainThread always runs
        // later, even when run is called on the main thread.
        onPrepare();
        HANDLER.sendMessage(HANDLER.obtainMessage(MainThreadHandler.MSG_WHAT, this));
    }
}
