/*
 * Wraps a secure-element connection and its session as one object that stays closed once closed.
 * Every call except close first checks both its own open flag and the inner session's state, and
 * throws ApiException with API_SESSION_CLOSED if either is closed. The first close clears the
 * flag, then closes the session and then the connection. Later calls to close do nothing.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.session.SessionBase;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper that ensures following a session close, no open session is left lingering.
 */
public class GuardedSession implements SessionBase, Session {
    private static final Logger logger = LoggerFactory.getLogger(GuardedSession.class);

    private final SecureElementConnection connection;
    private final Session session;

    /**
     * Set true by the constructor and cleared only by close, so it never returns to true.
     */
    private boolean open;

    public GuardedSession(SecureElementConnection connection, Session session) {
        this.connection = connection;
        this.session = session;
        this.open = true;
    }

    private void requireOpen() {
        boolean open = isSessionOpen();

        if (!open) {
            throw new ApiException(InternalErrorCode.API_SESSION_CLOSED);
        }
    }

    @Override
    public void close() {
        if (open) {
            // Clearing the flag first means a repeated close skips both inner closes.
            open = false;
            session.close();
            connection.close();
        }
    }

    @Override
    public <T> CommandResult<T> execute(Command<T> command) {
        requireOpen();
        return session.execute(command);
    }

    @Override
    public boolean isOpen() {
        return isSessionOpen();
    }

    @Override
    public boolean isSessionOpen() {
        // Both must hold. If the inner session closes by itself, this returns false even though
        // the flag is still true.
        return open && session.isOpen();
    }

    @Override
    public void reSelect(SessionParameters parameters) {
        requireOpen();
        session.reSelect(parameters);
    }

    @Override
    public SelectionResult selectionResult() {
        requireOpen();
        return session.selectionResult();
    }
}
