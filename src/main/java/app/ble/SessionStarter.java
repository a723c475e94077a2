/*
 * Produces a task that notifies the given callback, after first resetting the session record and
 * telling the listener about the reset.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.LorvoTorCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionStarter implements TaskResultSource {
    private static final Logger logger = LoggerFactory.getLogger(SessionStarter.class);
    private final LorvoTorCallback callback;
    private final EventListener listener;
    private final SessionRecord record;

    public SessionStarter(LorvoTorCallback lorvoTorCallback, EventListener eventListener, SessionRecord sessionRecord) {
        this.callback = lorvoTorCallback;
        this.listener = eventListener;
        this.record = sessionRecord;
    }

    /**
     * Each call resets the record and fires onReset before it creates a new CallbackNotifier, so
     * both happen even if the returned task never runs.
     */
    @Override // app.ble.TaskResultSource
    public Task getTaskResult() {
        this.record.reset();
        this.listener.onReset();
        return new CallbackNotifier(this.callback);
    }
}
