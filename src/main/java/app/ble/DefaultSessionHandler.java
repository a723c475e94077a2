/*
 * Session handler that passes all its collaborators to BaseSessionHandler and adds one behaviour:
 * starting a session schedules a SEOS update through the event scheduler. Session end, incoming
 * data and state changes are ignored.
 */
package app.ble;

public class DefaultSessionHandler extends BaseSessionHandler
{

    public DefaultSessionHandler(SessionHost host, SessionStore sessionStore, SessionConfig sessionConfig, Scheduler taskExecutor, SessionCipher cipher, SessionAuth auth, SessionState2 sessionState, EventScheduler eventScheduler)
    {
        super(host, sessionStore, sessionConfig, taskExecutor, cipher, auth, sessionState, eventScheduler);
    }

    @Override
    public void onSessionStart()
    {
        getEventScheduler().scheduleSeosUpdate();
    }

    @Override
    public void onSessionEnd()
    {
    }

    @Override
    public void onDataReceived(byte[] payload, byte[] clientHash)
    {
    }

    @Override
    public boolean isSessionActive()
    {
        // Reports no active session whatever state the handler was built with.
        return false;
    }

    @Override
    public void onStateChanged(SessionMessage sessionMsg)
    {
    }
}
