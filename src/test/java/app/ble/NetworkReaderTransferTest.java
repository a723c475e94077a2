/*
 * Runs ResourceTransferKt.transferResource with a fake SeosResource supplying reader APDUs, a fake
 * ReaderSession answering them, and a LorvoTorManager subclass whose applet manager hands out that
 * session. Each transfer test queues commands and status words, runs the transfer and idles the
 * main looper so connection broadcasts reach the listener registered before each test. It then
 * checks what was written back, the open and close order, the connection notices and the tracked
 * events. The last test checks that SocketResource connects to the host and port of a URI that
 * also has a path.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.SeosResource;
import com.assaabloy.mobilekeys.api.SeosResourceException;
import com.assaabloy.mobilekeys.api.network.NetworkConnectionCallback;
import com.assaabloy.mobilekeys.api.network.NetworkConnectionListener;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A network reader job: the reader's APDUs go through a reader session and the answers go back. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NetworkReaderTransferTest {

    /**
     * Connection notices as the listener received them, in text form.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Open and close calls of both fakes in order, so a test can check the session closes before
     * the resource.
     */
    private final List<String> log = new ArrayList<>();
    private final List<Event> tracked = new ArrayList<>();
    private EventBus bus;

    /** Reads the queued commands (a null ends the stream) and keeps what is written back. */
    private class FakeResource implements SeosResource {
        /**
         * Holds ApduCommands or SeosResourceExceptions; an exception is thrown from read at its
         * turn, and poll returns null once empty, which ends the stream.
         */
        final Deque<Object> reads = new ArrayDeque<>();
        final List<ApduResult> written = new ArrayList<>();

        public void open() { log.add("resource open"); }
        public void close() { log.add("resource closed"); }
        public ApduCommand read() {
            Object next = reads.poll();
            if (next instanceof SeosResourceException) {
                throw (SeosResourceException) next;
            }
            return (ApduCommand) next;
        }
        public void write(ApduResult result) { written.add(result); }
    }

    /** Answers each command with its instruction byte and the next status word. */
    private class FakeReaderSession implements ReaderSession {
        /**
         * Each process call consumes one status; a command beyond the queued ones gets a null
         * status.
         */
        final Deque<StatusWord> statuses = new ArrayDeque<>();

        public ApduResult process(ApduCommand command) {
            // The answer data is byte 1 of the command, its instruction byte, so each answer shows
            // which command it belongs to: 00CA000000 gives CA.
            return new ApduResult(statuses.poll(), new byte[]{command.toBytes()[1]});
        }
        public void close() { log.add("session closed"); }
        public boolean isSessionOpen() { return true; }
    }

    private final FakeReaderSession readerSession = new FakeReaderSession();
    private final FakeResource resource = new FakeResource();

    @Before
    public void listen() {
        Context context = ApplicationProvider.getApplicationContext();
        bus = EventBus.getInstance(context);
        // A fresh listener per test; heard collects the opened, closed and info notices for each
        // identifier.
        new NetworkConnectionCallback(context).registerReceiver(new NetworkConnectionListener() {
            public void onNetworkSessionOpened(String identifier) { heard.add("opened " + identifier); }
            public void onNetworkSessionClosed(String identifier) { heard.add("closed " + identifier); }
            public void onNetworkSessionInfo(String identifier, ReaderConnectionInfoType info) {
                heard.add("info " + identifier + " " + info);
            }
        });
    }

    private BaseLorvoTorApi lorvoTor() {
        EventListener listener = (EventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onStateChanged")) {
                        tracked.add((Event) args[0]);
                    }
                    return null;
                });
        // Only openReaderSession is overridden, returning the shared fake session whatever AID is
        // asked for.
        SeosAppletManager appletManager = new SeosAppletManager(null, null) {
            @Override
            public ReaderSession openReaderSession(byte[] aid, boolean flag) {
                return readerSession;
            }
        };
        // scheduleReadback is emptied so the transfer starts no readback work in these tests.
        return new LorvoTorManager(appletManager, null, null, null, listener, null, null, null, null, null, null, null, null) {
            @Override
            public void scheduleReadback() {
            }
        };
    }

    private boolean transfer() {
        // reader:4000 is the identifier the connection events carry and the listener reports back.
        boolean done = ResourceTransferKt.transferResource(lorvoTor(), new ConnectionEvents("reader:4000", bus), resource);
        // Idling the main looper delivers the queued notices before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return done;
    }

    @Test
    public void readerApdusAreAnsweredInOrderBetweenOpenedAndClosedEvents() {
        // Two commands and then an empty queue, whose null ends the stream so the transfer
        // succeeds.
        resource.reads.addAll(Arrays.asList(ApduCommand.parseHexString("00CA000000"), ApduCommand.parseHexString("00B0000000")));
        readerSession.statuses.addAll(Arrays.asList(StatusWord.NO_ERROR, StatusWord.NO_ERROR));

        assertTrue(transfer());

        // Answers are written in command order, CA then B0, each with NO_ERROR.
        assertEquals(Arrays.asList(new ApduResult(StatusWord.NO_ERROR, new byte[]{(byte) 0xCA}),
                new ApduResult(StatusWord.NO_ERROR, new byte[]{(byte) 0xB0})), resource.written);
        // The reader session is closed before the resource, and both after the last read.
        assertEquals(Arrays.asList("resource open", "session closed", "resource closed"), log);
        assertEquals(Arrays.asList("opened reader:4000", "closed reader:4000"), heard);
        // A successful transfer yields exactly one TRACKING event.
        assertEquals(1, tracked.size());
        assertEquals(Event.AttributeType.TRACKING, tracked.get(0).getType());
    }

    @Test
    public void aStatusErrorIsReportedAndABrokenResourceEndsTheJobUnsuccessfully() {
        // One command answered with FILE_NOT_FOUND, then a read that throws.
        resource.reads.addAll(Arrays.asList(ApduCommand.parseHexString("00CA000000"),
                new SeosResourceException("read failed", new java.io.IOException())));
        readerSession.statuses.add(StatusWord.FILE_NOT_FOUND);

        assertFalse(transfer());

        // Only the first command's answer is written; the failing read writes nothing.
        assertEquals(Arrays.asList(new ApduResult(StatusWord.FILE_NOT_FOUND, new byte[]{(byte) 0xCA})), resource.written);
        // Two INFO_ERROR notices arrive between opened and closed, and closed is still sent
        // although the job failed.
        assertEquals(Arrays.asList("opened reader:4000", "info reader:4000 INFO_ERROR",
                "info reader:4000 INFO_ERROR", "closed reader:4000"), heard);
        // Cleanup runs in the same order as on success.
        assertEquals(Arrays.asList("resource open", "session closed", "resource closed"), log);
    }

    @Test
    public void aSocketResourceConnectsToTheHostAndPortOfAUriWithAPath() throws Exception {
        // Port 0 lets the system choose a free port; the 5-second timeout stops accept from
        // blocking for ever if no connection arrives.
        try (ServerSocket server = new ServerSocket(0)) {
            server.setSoTimeout(5000);
            // The /reader path must not stop the host and port from being taken from the URI.
            new SocketResource(new NetworkParameters() {
                public int connectionTimeout() { return 5000; }
                public int packetTimeout() { return 5000; }
            }, Uri.parse("tcp://127.0.0.1:" + server.getLocalPort() + "/reader"), 16).open();
            // accept returning a connected socket shows that open() reached the server.
            try (Socket accepted = server.accept()) {
                assertTrue(accepted.isConnected());
            }
        }
    }
}
