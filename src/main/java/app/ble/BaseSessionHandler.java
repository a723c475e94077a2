/*
 * Abstract base for the handlers of a reader session. All eight collaborators are private and
 * fixed at construction. Subclasses can reach only the event scheduler, through getEventScheduler.
 * They must implement the five abstract callbacks.
 */
package app.ble;

/**
 * Base of the handlers of a reader session: holds what the session runs with; subclasses react to
 * its start, end, data and state changes.
 */
public abstract class BaseSessionHandler {
    private final SessionHost host;
    private final SessionStore sessionStore;
    private final SessionConfig sessionConfig;
    private final Scheduler taskExecutor;
    private final SessionCipher cipher;
    private final SessionAuth auth;
    private final SessionState2 sessionState;
    private final EventScheduler eventScheduler;

    public BaseSessionHandler(SessionHost host, SessionStore sessionStore, SessionConfig sessionConfig, Scheduler taskExecutor, SessionCipher cipher, SessionAuth auth, SessionState2 sessionState, EventScheduler eventScheduler) {
        this.host = host;
        this.sessionStore = sessionStore;
        this.sessionConfig = sessionConfig;
        this.taskExecutor = taskExecutor;
        this.cipher = cipher;
        this.auth = auth;
        this.sessionState = sessionState;
        this.eventScheduler = eventScheduler;
    }

    public EventScheduler getEventScheduler() {
        return eventScheduler;
    }

    public abstract void onSessionStart();

    public abstract void onSessionEnd();

    /**
     * The payload arrives together with the client hash. Nothing in this base class checks either
     * array.
     */
    public abstract void onDataReceived(byte[] payload, byte[] clientHash);

    public abstract boolean isSessionActive();

    public abstract void onStateChanged(SessionMessage sessionMsg);
}
