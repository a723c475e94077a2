/*
 * Restarts reader scanning: run() takes the scanner from the controller, clears the current
 * session, stores SystemClock.elapsedRealtime() as the timeout value and only then calls start(),
 * so scanning resumes with no session and a fresh timestamp.
 */
package lorvotor;

import android.os.SystemClock;

import app.ble.ReaderSessionController;
import app.ble.Scanner;

public final class RestartScanTask implements Runnable {
    public final ReaderSessionController manager;

    public RestartScanTask(ReaderSessionController manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        ReaderSessionController.getLogger(this.manager);
        Scanner requireSessionCallback = ReaderSessionController.requireSessionCallback(this.manager);
        ReaderSessionController.setCurrentSession(this.manager, null);
        ReaderSessionController.setTimeout(this.manager, SystemClock.elapsedRealtime());
        requireSessionCallback.start();
    }
}
