/*
 * Drives EndpointTransaction against a scripted codec, an applet manager that records each APDU
 * batch and answers 9000, and proxy-built session record and event listener that log endpoint
 * syncs and state changes. Each transaction test queues server responses in order, builds a
 * transaction, completes its task, and then checks the request bodies, executed scripts, progress
 * types, events and callback outcome. The last test checks InMemoryCookieJar on its own.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.mobilekeys.api.LorvoTorProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.jvm.functions.Function0;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Test;

/** The TSM loop of an endpoint update: the server's SeosCommands are run and acknowledged. */
public class EndpointTransactionTest {

    /** Answers each request with the next queued response and keeps the bodies sent. */
    private static class FakeCodec implements Codec {
        /**
         * Consumed front first; poll returns null once empty, so a test that queues too few
         * responses hands the transaction a null.
         */
        final Deque<ApiResponse> responses = new ArrayDeque<>();
        /**
         * One entry per sendWithBody call in order; index 0 is the request made before any
         * command, later entries acknowledge the previous command.
         */
        final List<String> bodies = new ArrayList<>();

        /**
         * The other request methods throw, so any use of them surfaces as an exception instead of
         * a silent answer.
         */
        public ApiResponse send(String url, HttpMethod method) { throw new UnsupportedOperationException(); }
        public ApiResponse sendRequest(String url, String contentType, String body, HttpMethod method) { throw new UnsupportedOperationException(); }
        public Function0<ApiResponse> prepareRequest(String url, HttpMethod method) { throw new UnsupportedOperationException(); }

        public ApiResponse sendWithBody(String url, String body, HttpMethod method) {
            bodies.add(body);
            return responses.poll();
        }
    }

    /**
     * Records progress types in the order reported, whether completion was signalled, and the
     * failure passed in.
     */
    private static class RecordingCallback implements LorvoTorProgressCallback {
        final List<ProgressType> progress = new ArrayList<>();
        boolean completed;
        LorvoTorException failure;

        public void handleLorvoTorTransactionProgress(ProgressEvent event) { progress.add(event.getProgressType()); }
        public void handleLorvoTorTransactionCompleted() { completed = true; }
        public void handleLorvoTorTransactionFailed(LorvoTorException e) { failure = e; }
    }

    private final FakeCodec codec = new FakeCodec();
    private final RecordingCallback callback = new RecordingCallback();
    private final List<Event> events = new ArrayList<>();
    private final List<String> syncedEndpoints = new ArrayList<>();
    private final List<List<String>> scripts = new ArrayList<>();

    private EndpointTransaction transaction() {
        SessionRecord session = (SessionRecord) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SessionRecord.class}, (proxy, method, args) -> {
                    // The first argument of updateEntry is recorded as the synced endpoint id;
                    // getUserId answers user-1 and every other method returns null.
                    if (method.getName().equals("updateEntry")) {
                        syncedEndpoints.add((String) args[0]);
                    }
                    return method.getName().equals("getUserId") ? "user-1" : null;
                });
        // Overrides executeScript so no applet is touched: each batch's commands are kept as
        // strings, one list per batch.
        SeosAppletManager store = new SeosAppletManager(null, null) {
            @Override
            public OfflineScriptResult executeScript(ApduCommandBatch batch) {
                List<String> script = new ArrayList<>();
                for (int i = 0; i < batch.getCommands().size(); i++) {
                    script.add(batch.getCommands().get(i).toString());
                }
                scripts.add(script);
                // One NO_ERROR result per batch whatever its size, which is why the issue
                // acknowledgement carries exactly one 9000.
                return new OfflineScriptResult(Collections.singletonList(new ApduResult(StatusWord.NO_ERROR)));
            }
        };
        // Only onStateChanged is captured; every other listener method just returns null.
        EventListener listener = (EventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EventListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onStateChanged")) {
                        events.add((Event) args[0]);
                    }
                    return null;
                });
        // seos-1 is the endpoint id the success test expects to find in syncedEndpoints.
        return new EndpointTransaction("update", "https://tsm.example/", "seos-1", session, codec, store, callback, listener);
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void pollThenIssueAreAcknowledgedAndTheKeyIssuedEventFires() {
        // Three responses for three requests: a POLL with a zero interval, an ISSUE carrying one
        // APDU, then a 204 with an empty body, after which no further request is made.
        codec.responses.add(new ApiResponse(200, "{\"commandId\":\"c1\",\"seosCommandType\":\"POLL\",\"pollIntervalMillis\":0}"));
        codec.responses.add(new ApiResponse(200, "{\"commandId\":\"c2\",\"seosCommandType\":\"ISSUE\",\"snmpApdus\":[\"80A50000\"]}"));
        codec.responses.add(new ApiResponse(204, ""));

        // By the time complete() returns, all queued responses have been used, so the assertions
        // see the finished run.
        Task task = transaction().getTaskResult();
        task.complete();

        assertEquals(3, codec.bodies.size());
        // Body 1 acknowledges the POLL with status OK and an empty response list, since polling
        // ran no APDUs.
        JsonObject pollAck = json(codec.bodies.get(1));
        assertEquals("OK", pollAck.get("commandStatus").getAsString());
        assertEquals(0, pollAck.getAsJsonArray("responseApdus").size());
        // Body 2 acknowledges the ISSUE with the fake store's single 9000 result.
        JsonObject issueAck = json(codec.bodies.get(2));
        assertEquals("OK", issueAck.get("commandStatus").getAsString());
        assertEquals("9000", issueAck.getAsJsonArray("responseApdus").get(0).getAsString());

        // Only the ISSUE reached the store, as a one-command script; the POLL ran nothing.
        assertEquals(Collections.singletonList(Collections.singletonList("80A50000")), scripts);
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof KeyIssuedEvent);
        // One progress report per command, POLLING before ISSUING; the 204 adds none.
        assertEquals(Arrays.asList(ProgressType.POLLING, ProgressType.ISSUING), callback.progress);
        assertEquals(Collections.singletonList("seos-1"), syncedEndpoints);
        assertTrue(task.isSuccess());
        assertTrue(callback.completed);
        assertNull(callback.failure);
    }

    @Test
    public void aServerErrorFailsTheCallbackWithTheMappedCodeAndRecordsNoSync() {
        // The 404 is the only response, so the transaction fails on its first request.
        codec.responses.add(new ApiResponse(404, "no such endpoint"));

        Task task = transaction().getTaskResult();
        task.complete();

        assertFalse(task.isSuccess());
        assertFalse(callback.completed);
        // The failure code must equal the 404 mapped through InternalErrorCode.fromStatusCode and
        // then toSdkErrorCode.
        assertEquals(InternalErrorCode.toSdkErrorCode(InternalErrorCode.fromStatusCode(404)), callback.failure.getErrorCode());
        // A failed transaction records neither an endpoint sync nor an event.
        assertTrue(syncedEndpoints.isEmpty());
        assertTrue(events.isEmpty());
    }

    /** The TSM client's cookies: a later answer that sets another cookie keeps the session cookie. */
    @Test
    public void aCookieSetByALaterResponseIsKeptBesideTheEarlierOnes() {
        InMemoryCookieJar jar = new InMemoryCookieJar();
        HttpUrl url = HttpUrl.get("https://tsm.example/endpoint");
        jar.saveFromResponse(url, List.of(Cookie.parse(url, "session=1")));
        jar.saveFromResponse(url, List.of(Cookie.parse(url, "route=2")));
        // Both names come back in save order, session then route, so the second save added to the
        // stored cookies rather than replacing them.
        assertEquals(List.of("session", "route"), jar.loadForRequest(url).stream().map(Cookie::name).collect(Collectors.toList()));
    }
}
