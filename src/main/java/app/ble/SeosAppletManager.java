package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnectionException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.SeosConnection;
import com.assaabloy.seos.access.SeosOfflineScriptExecutor;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeosAppletManager {
    private static final Logger logger = LoggerFactory.getLogger(SeosAppletManager.class);
    private static final int defaultTimeout = 2000;
    private static final int defaultRetries = 20;
    private final SecureElementConnection connection;
    private final SeosConnection seosConnection;
    private int retries = defaultRetries;
    private int timeout = defaultTimeout;
    private EventDispatcher sessionHandler;

    public SeosAppletManager(SecureElementConnection connection, EventDispatcher sessionHandler) {
        this.connection = connection;
        this.seosConnection = new SeosConnection(connection);
        this.sessionHandler = sessionHandler;
    }

    public SecureElementConnection.UninstallResult uninstallApplet(AsynchronousUninstallParameters params) {
        sessionHandler.dispatch();

        try {
            return connection.uninstall(params);
        } catch (Exception anythingElse) {
            return SecureElementConnection.UninstallResult.FAILED;
        }
    }

    public Session openSession(SessionParameters params) {
        sessionHandler.dispatch();

        openConnection(connection, timeout, retries);
        try {
            connection.select(SeosConstants.getSeosAppletAid(), false);
            return new GuardedSession(connection, seosConnection.establishSession(params));
        } catch (IOException e) {
            connection.close();
            throw new SecureElementConnectionException(
                    DecoderRegistry.decodeByChar("", '\u0014', '\u0003'), e);
        } catch (RuntimeException e) {
            connection.close();
            throw e;
        }
    }

    public boolean removeVault() {
        return connection.removeVault();
    }

    public void openConnection(SecureElementConnection connection, int timeout, int retries) {
        do {
            synchronized (connection) {
                if (!connection.isConnectionOpen()) {
                    connection.open();
                    break;
                }
            }

            try {
                Thread.sleep(retries);
            } catch (InterruptedException ignore) {
            }

            timeout -= retries;

            if (timeout <= 0) {
                throw new ApiException(InternalErrorCode.SDK_BUSY,
                        DecoderRegistry.decodeByChar("", '\u00f2', '\u0001'));
            }
        } while (true);
    }

    public void setRetryConfig(int retries, int timeout) {
        this.retries = retries;
        this.timeout = timeout;
    }

    public ReaderSession openReaderSession(byte[] data, boolean flag) {
        sessionHandler.dispatch();

        openConnection(connection, timeout, retries);
        try {
            return new SecureElementReaderSession(connection, data, flag);
        } catch (IOException e) {
            connection.close();
            throw new SecureElementConnectionException(
                    DecoderRegistry.decodeByChar("", '\u00d3', '\u0002'), e);
        }
    }

    public OfflineScriptResult executeScript(ApduCommandBatch batch) {
        sessionHandler.dispatch();

        openConnection(connection, timeout, retries);
        List<ApduResult> results;
        try {
            connection.select(getAppletAid(), false);
            SeosOfflineScriptExecutor executor = new SeosOfflineScriptExecutor(connection);
            results = executor.execute(batch.getCommands());
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR, e,
                    DecoderRegistry.decodeByChar("", '\u00b5', '\0'));
        } finally {
            connection.close();
        }
        return new OfflineScriptResult(results);
    }

    public byte[] getAppletAid() {
        return SeosConstants.getSeosAppletAid();
    }
}
