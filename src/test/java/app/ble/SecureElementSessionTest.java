/*
 * Runs SeosAppletManager and ApduSessionHandler over a fake secure element and checks, after each
 * failed or closed session, that the connection's open flag is back to false. It also checks that
 * a handler closing its reader session can open a new one through the LorvoTor proxy.
 */
package app.ble;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.LorvoTor;
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.util.SeosConstants;
import com.assaabloy.seos.access.util.SeosException;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** Sessions on the secure element: each one leaves the connection closed for the next. */
public class SecureElementSessionTest {

    /** A secure element without the admin application: every command but SELECT AID answers 6A82. */
    private static final class Connection implements SecureElementConnection {
        /**
         * Set by open and cleared by close; the tests read it to see whether a session left the
         * connection open.
         */
        boolean open;

        @Override public void open() { open = true; }
        @Override public void close() { open = false; }
        @Override public boolean isConnectionOpen() { return open; }
        @Override public ApduResult select(byte[] aid) { return new ApduResult(StatusWord.NO_ERROR); }
        @Override public ApduResult select(byte[] aid, boolean fci) { return new ApduResult(StatusWord.NO_ERROR); }
        @Override public ApduResult send(ApduCommand command) { return new ApduResult(StatusWord.FILE_NOT_FOUND); }
        @Override public String getName() { return "test"; }
        @Override public boolean requiresSelectAid() { return false; }
        @Override public void registerListener(SecureElementListener listener) { }
        @Override public void unregisterListener(SecureElementListener listener) { }
        @Override public boolean removeVault() { return false; }
        @Override public UninstallResult uninstall(AsynchronousUninstallParameters parameters) { return UninstallResult.FAILED; }
    }

    private final Connection connection = new Connection();
    /**
     * The second argument is a callback that does nothing.
     */
    private final SeosAppletManager manager = new SeosAppletManager(connection, () -> { });
    /**
     * Parameters for a session that selects the empty Seos; with this connection it opens, and
     * serves as the fallback after the admin session fails.
     */
    private final SessionParameters emptySeos = new SessionParameters.Builder()
            .setSelection(Select.selectEmptySeos()).setPrivacyKeyset(new GenesisPrivacyKeyset()).build();

    @Test
    public void aFailedAdminSelectionLeavesTheConnectionFreeForTheFallbackSession() {
        manager.setRetryConfig(20, 100);
        assertThrows(SessionException.class, () -> manager.openSession(LorvoTor.ADMIN_SESSION_PARAMS));
        // The failed admin open has left the connection closed, and the next session opens on it.
        assertFalse(connection.open);
        assertTrue(manager.openSession(emptySeos).isOpen());
    }

    @Test
    public void closingASessionWhoseReselectionFailedClosesTheConnection() {
        Session session = manager.openSession(emptySeos);
        // Reselecting to the admin application fails on this element; close must still close the
        // connection.
        assertThrows(SeosException.class, () -> session.reSelect(LorvoTor.ADMIN_SESSION_PARAMS));
        session.close();
        assertFalse(connection.open);
    }

    @Test
    public void aHandlerIsReadyWhileItsReaderSessionIsOpenAndOpensANewOneAfterClosingIt() {
        // Only openReaderSession is answered, each call asking the manager for a reader session on
        // the Seos applet; every other method returns null.
        LorvoTor lorvoTor = (LorvoTor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{LorvoTor.class},
                (p, method, args) -> method.getName().equals("openReaderSession")
                        ? manager.openReaderSession(SeosConstants.getSeosAppletAid(), false) : null);
        ApduSessionHandler handler = new ApduSessionHandler(lorvoTor);
        handler.openSession();
        assertTrue(handler.isReady());
        // Closing the reader session makes the handler not ready; the later openSession shows that
        // closing does not block a new session.
        handler.closeSession();
        assertFalse(handler.isReady());
        handler.openSession();
        assertTrue(handler.isOpen());
    }
}
