/*
 * Runs a session over a scripted secure element connection. The connection answers each sent APDU
 * with the next queued hex response and records the command text, so a test fixes both the card's
 * replies and the exact order of commands. One test selects the GDF without privacy, reads two
 * objects, and checks the status words and parsed data; the other checks that a failing selection
 * becomes a SessionException.
 */
package com.assaabloy.seos.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.OtpCounter;
import com.assaabloy.seos.access.domain.SeosObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;

public class SeosSessionTest {

    /** Answers each APDU with the next scripted response and records what was sent. */
    private static final class ScriptedConnection implements SecureElementConnection {
        final Deque<String> responses = new ArrayDeque<>();
        final List<String> sent = new ArrayList<>();

        ScriptedConnection(String... responses) {
            for (String response : responses) {
                this.responses.add(response);
            }
        }

        @Override public ApduResult send(ApduCommand command) {
            sent.add(command.toString());
            // remove() throws NoSuchElementException once the script is used up, so sending more
            // APDUs than there are scripted responses fails the test.
            return ApduResult.parseHexString(responses.remove());
        }

        @Override public String getName() { return "scripted"; }
        @Override public boolean requiresSelectAid() { return false; }
        @Override public void open() { }
        @Override public void close() { }
        @Override public boolean isConnectionOpen() { return true; }
        @Override public void registerListener(SecureElementListener listener) { }
        @Override public void unregisterListener(SecureElementListener listener) { }
        @Override public boolean removeVault() { return false; }
        /**
         * The select methods go unused: requiresSelectAid returns false and the selection goes out
         * through send.
         */
        @Override public ApduResult select(byte[] aid) { return null; }
        @Override public ApduResult select(byte[] aid, boolean fci) { return null; }
        @Override public UninstallResult uninstall(AsynchronousUninstallParameters parameters) { return UninstallResult.FAILED; }
    }

    private static SessionParameters gdfWithoutPrivacy() {
        // GDF selection with privacy disabled for key 0, shared by both tests.
        return new SessionParameters.Builder().setSelection(Select.selectGdf())
                .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0)).build();
    }

    @Test
    public void readsObjectsThroughGetResponseAndReportsStatusWords() throws Exception {
        // Four responses for four commands in order: the selection, the counter read, a
        // get-response follow-up at index 2, and the endpoint parameters read.
        ScriptedConnection connection = new ScriptedConnection("CD0209099000", "DF23046104", "000001029000", "6A82");
        Session session = new SeosConnection(connection).establishSession(gdfWithoutPrivacy());
        assertSame(HashAlgorithm.SHA_256, session.selectionResult().hashAlgorithm());

        CommandResult<SeosObject> counter = session.execute(Commands.getSeosObject(SeosObjects.OTP_COUNTER_VALUE));
        assertSame(StatusWord.NO_ERROR, counter.status());
        // status() gives the mapped StatusWord, and the counter parsed from the fetched data must
        // be 258.
        assertEquals(258L, ((OtpCounter) counter.responseData()).counter());

        CommandResult<SeosObject> missing = session.execute(Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS));
        // A FILE_NOT_FOUND answer is still a result and not an exception: it carries the status
        // word and no response data.
        assertSame(StatusWord.FILE_NOT_FOUND, missing.statusWord());
        assertFalse(missing.hasResponseData());

        assertEquals("80A5070000", connection.sent.get(0));
        assertEquals("00C0000004", connection.sent.get(2));
    }

    @Test
    public void failedSelectionIsASessionException() throws Exception {
        try {
            new SeosConnection(new ScriptedConnection("6A82")).establishSession(gdfWithoutPrivacy());
            fail("selection failure accepted");
        } catch (SessionException expected) {
            // The message names the failing step, the status word and its hex value.
            assertEquals("SELECT_ADF: Selection failed with status word: FILE_NOT_FOUND (6A82)", expected.getMessage());
        }
    }
}
