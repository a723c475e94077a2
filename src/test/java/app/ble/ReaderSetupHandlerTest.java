/*
 * Scripts a TSM server as a queue of responses behind a Codec, runs ReaderSetupHandler's task
 * against them, and checks the request bodies sent back, the APDUs run on the reader session and
 * the outcome reported to the callback. Dynamic proxies stand in for the session record, reader
 * session and event listener, logging the calls the assertions read.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.LorvoTorCallback;
import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.google.gson.JsonParser;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import kotlin.jvm.functions.Function0;

import org.junit.Test;

/** The TSM setup loop: the server's POLL and AKE commands, run and acknowledged until it has no more. */
public class ReaderSetupHandlerTest {

    /**
     * Server replies in the order sendWithBody hands them out; poll gives null once they run out.
     */
    private final Deque<ApiResponse> responses = new ArrayDeque<>();
    private final List<String> bodies = new ArrayList<>();
    private final List<String> processed = new ArrayList<>();
    private final List<String> sessionCalls = new ArrayList<>();
    private boolean completed;
    private LorvoTorException failure;

    /**
     * Only sendWithBody is expected; the other transport methods throw, so any use of them breaks
     * the run.
     */
    private final Codec codec = new Codec() {
        public ApiResponse send(String url, HttpMethod method) { throw new UnsupportedOperationException(); }
        public ApiResponse sendRequest(String url, String contentType, String body, HttpMethod method) { throw new UnsupportedOperationException(); }
        public Function0<ApiResponse> prepareRequest(String url, HttpMethod method) { throw new UnsupportedOperationException(); }
        public ApiResponse sendWithBody(String url, String body, HttpMethod method) {
            bodies.add(body);
            return responses.poll();
        }
    };

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type, Object answer) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            String name = method.getName();
            if (name.equals("process")) {
                processed.add(args[0].toString());
                return new ApduResult(StatusWord.NO_ERROR);
            }
            if (name.equals("isSessionOpen") || name.equals("close")) {
                sessionCalls.add(name);
                return name.equals("close") ? null : true;
            }
            Class<?> returns = method.getReturnType();
            return returns == String.class ? answer : returns == boolean.class ? Boolean.FALSE : returns == long.class ? 0L : null;
        });
    }

    @Test
    public void pollThenAkeAreAcknowledgedAndTheSetupCompletes() {
        // One POLL, one AKE carrying a single command, then 204 with no body, which ends the loop;
        // each reply answers the request sent before it.
        responses.add(new ApiResponse(200, "{\"commandId\":\"c1\",\"commandType\":\"POLL\",\"pollIntervalMillis\":0}"));
        responses.add(new ApiResponse(200, "{\"commandId\":\"c2\",\"commandType\":\"AKE\",\"commands\":[\"80A50000\"]}"));
        responses.add(new ApiResponse(204, ""));
        // Every String getter of the record answers user-1.
        SessionRecord record = proxy(SessionRecord.class, "user-1");
        SeosAppletManager store = new SeosAppletManager(null, null) {
            @Override
            public ReaderSession openReaderSession(byte[] aid, boolean flag) {
                return proxy(ReaderSession.class, null);
            }

            // Throwing here means the AKE command has to go through the reader session from
            // openReaderSession.
            @Override
            public Session openSession(SessionParameters params) {
                throw new IllegalStateException("no secure element in this test");
            }
        };
        ApiConfiguration configuration = new ApiConfiguration.Builder()
                .setApplicationId("app").setApplicationDescription("test app").build();
        ArrayDeque<SessionKey> pending = new ArrayDeque<>();
        LorvoTorCallback callback = new LorvoTorCallback() {
            public void handleLorvoTorTransactionCompleted() { completed = true; }
            public void handleLorvoTorTransactionFailed(LorvoTorException e) { failure = e; }
        };

        Task task = new ReaderSetupHandler(pending, new Environment("https://tsm.example/", "test", "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="), codec,
                "INVITE-CODE", callback, new ClientContext(null, record, configuration, store),
                proxy(EventListener.class, null), record).getTaskResult();
        task.complete();

        // Three bodies for three replies: the opening request with the application id from the
        // configuration, the POLL acknowledgement, and the AKE answer holding the status of its
        // one command.
        assertEquals(3, bodies.size());
        assertEquals("app", JsonParser.parseString(bodies.get(0)).getAsJsonObject().get("APPLICATION_ID").getAsString());
        assertEquals("OK", JsonParser.parseString(bodies.get(1)).getAsJsonObject().get("commandStatus").getAsString());
        assertEquals("[\"9000\"]", JsonParser.parseString(bodies.get(2)).getAsJsonObject().get("responseApdus").toString());
        assertEquals(Arrays.asList("80A50000"), processed);
        // The reader session opened for the AKE is closed afterwards.
        assertTrue(sessionCalls.contains("close"));
        // No session key was added to the pending queue by this setup.
        assertTrue(pending.isEmpty());
        assertTrue(task.isSuccess());
        assertTrue(completed);
        assertNull(failure);
    }
}
