/*
 * Limits how often a readback job is queued. A check stamps the current time and submits a
 * ReadbackTaskFactory job to the job queue. checkIfStale skips the check if the last stamp is
 * under five seconds old, but checkNow always checks. When keys is not active, this object
 * registers as its listener, and perform later submits the job and calls cancel on keys. The two
 * transaction callbacks do nothing.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.LorvoTorCallback;
import com.assaabloy.mobilekeys.api.LorvoTorException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionRefreshCallback implements LorvoTorCallback, Performable {
    private static final Logger logger = LoggerFactory.getLogger(SessionRefreshCallback.class);
    private static final long CHECK_INTERVAL_MS = 5000;
    private final JobQueue transactionHandler;
    private final Dispatcher keys;
    private final SeosAppletManager session;
    private long lastCheckTime = 0;

    public SessionRefreshCallback(JobQueue transactionHandler, Dispatcher keys, SeosAppletManager session) {
        this.transactionHandler = transactionHandler;
        this.keys = keys;
        this.session = session;
    }

    @Override
    public void handleLorvoTorTransactionCompleted() {
    }

    @Override
    public void handleLorvoTorTransactionFailed(LorvoTorException e) {
    }

    /**
     * The time is stamped before the submit. If the submit throws, the stamp goes back to 0, so
     * the next checkIfStale is not held back.
     */
    private void refreshLastCheck() {
        try {
            lastCheckTime = currentTimeMillis();
            transactionHandler.submitJob(new ReadbackTaskFactory(session, this));
        } catch (Exception ignored) {
            lastCheckTime = 0;
        }
    }

    /**
     * Example: last check at 10000 ms and now 14000 ms gives 4000, which is under 5000, so the
     * check counts as recent.
     */
    private boolean isRecentlyChecked() {
        return currentTimeMillis() - lastCheckTime < CHECK_INTERVAL_MS;
    }

    private void scheduleCheck() {
        if (keys.isActive()) {
            refreshLastCheck();
        } else {
            keys.setListener(this);
        }
    }

    @Override
    public void perform() {
        refreshLastCheck();
        keys.cancel();
    }

    public void checkNow() {
        scheduleCheck();
    }

    /**
     * Every interval check reads the time through this method, so overriding it changes all of
     * them.
     */
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public void checkIfStale() {
        if (!isRecentlyChecked()) {
            scheduleCheck();
        }
    }
}
