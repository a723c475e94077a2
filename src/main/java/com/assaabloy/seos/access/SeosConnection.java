package com.assaabloy.seos.access;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;

/**
 * Opens sessions with the access applet over a secure element connection.
 */
public class SeosConnection {

    private final SecureElementConnection connection;

    public SeosConnection(SecureElementConnection connection) {
        this.connection = connection;
    }

    /**
     * Selects the applet when the connection needs it, then the application and authentication
     * the parameters ask for.
     */
    public Session establishSession(SessionParameters parameters) throws IOException, SessionException {
        if (connection.requiresSelectAid()) {
            ApduResult result = connection.select(SeosConstants.getSeosAppletAid());
            if (result == null || !result.isValidStatus()) {
                throw new SessionException(SessionException.Phase.SELECT_SEOS, "Applet selection failed with status word: "
                        + (result == null ? null : result.status()));
            }
        }
        SeosSession session = new SeosSession(connection);
        session.establish(parameters);
        return session;
    }
}
