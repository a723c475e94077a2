package lorvotor;

import android.os.SystemClock;

public final class RestartScanTask implements Runnable {
    public final SessionManager manager;

    public RestartScanTask(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        SessionManager.getLogger(this.manager);
        // Taken before the session state is cleared.
        Scanner requireSessionCallback = SessionManager.requireSessionCallback(this.manager);
        // Clears the current session and stamps the restart time before starting the scan.
        // elapsedRealtime is monotonic and counts time spent in sleep.
        SessionManager.setCurrentSession(this.manager, null);
        SessionManager.setTimeout(this.manager, SystemClock.elapsedRealtime());
        requireSessionCallback.start();
    }
}
