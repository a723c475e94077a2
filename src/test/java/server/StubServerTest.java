/*
 * Sends plain HTTP/1.1 requests to the server started for the class and checks its token and
 * device rules across calls. A client id the host does not accept is refused, and sign-in
 * redirects with tokens in the query string. Refreshing retires the old access token, and logout
 * retires the new one. A status PATCH on a device is what the next GET returns. The two tests use
 * different host names.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Plain HTTPS calls to the stand-in at the code's host names (hosts file and trust store from surefire's argLine). */
public class StubServerTest {

    /**
     * One client is shared by all calls, pinned to HTTP/1.1 so no HTTP/2 negotiation takes place.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is started once per class, so any token or device state it keeps lasts across
        // both tests.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    /**
     * A null token sends no Authorization header and a null body sends an empty request. The
     * scheme word goes out in lowercase as "bearer".
     */
    private static HttpResponse<String> call(String method, String url, String token, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (token != null) {
            request.header("Authorization", "bearer " + token);
        }
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String param(String url, String name) {
        // Extracts one query parameter by replacing the whole URL with the captured value; for
        // example, param("x?a=1&b=2", "b") gives "2". If the name is absent the pattern does not
        // match and the URL comes back unchanged.
        return url.replaceFirst(".*[?&]" + name + "=([^&]*).*", "$1");
    }

    @Test
    public void signInRefreshAndLogoutDecideWhichTokensAreLive() throws Exception {
        // On this host the second client id gets 401, while the first gets a 302 whose Location
        // carries the access and refresh tokens.
        assertEquals(401, call("GET", "https://dev.lockadmin.example/config/?client_id=YOUR_CLIENT_ID_2", null, null).statusCode());
        HttpResponse<String> login = call("GET", "https://dev.lockadmin.example/config/?client_id=YOUR_CLIENT_ID_1", null, null);
        assertEquals(302, login.statusCode());
        String location = login.headers().firstValue("Location").get();
        assertTrue(location.startsWith("https://dev.lockadmin.example/login-complete?"));
        String access = param(location, "access_token");

        // The refresh passes both tokens as query parameters with no body. The new access token is
        // read from the accessToken field of the 201 reply's JSON.
        HttpResponse<String> refreshed = call("POST", "https://dev.lockadmin.example/authentication/token-generation?refresh-token="
                + param(location, "refresh-token") + "&access-token=" + access, null, null);
        assertEquals(201, refreshed.statusCode());
        String newAccess = JsonParser.parseString(refreshed.body()).getAsJsonObject().get("accessToken").getAsString();
        // After the refresh the old access token is refused and the new one reads the site. Logout
        // with the new token returns 204, and that token is refused afterwards.
        assertEquals(401, call("GET", "https://dev.lockadmin.example/configuration-services/site", access, null).statusCode());
        assertEquals(200, call("GET", "https://dev.lockadmin.example/configuration-services/site", newAccess, null).statusCode());

        assertEquals(204, call("POST", "https://dev.lockadmin.example/configuration-services/logout-request", newAccess, null).statusCode());
        assertEquals(401, call("GET", "https://dev.lockadmin.example/configuration-services/site", newAccess, null).statusCode());
    }

    @Test
    public void statusPatchChangesTheDeviceTheNextGetReturns() throws Exception {
        // On this second host the second client id is accepted. Its access token is exchanged at
        // authorize for a site token, which comes back in a response header named token.
        String location = call("GET", "https://west.lockadmin.example/config/?client_id=YOUR_CLIENT_ID_2", null, null)
                .headers().firstValue("Location").get();
        String siteToken = call("GET", "https://west.lockadmin.example/configuration-connector/authorize",
                param(location, "access_token"), null).headers().firstValue("token").get();
        String device = "https://west.lockadmin.example/configuration-connector/devices/dev-111";

        // Replacing /name with an empty object is refused with 400. The accepted
        // configurationStatus patch sets both status and serial number, and the next GET shows the
        // status nested under configuration and the serial number at top level.
        assertEquals(400, call("PATCH", device, siteToken, "{\"path\":\"/name\",\"op\":\"replace\",\"value\":{}}").statusCode());
        assertEquals(204, call("PATCH", device, siteToken, "{\"path\":\"/configurationStatus\",\"op\":\"replace\","
                + "\"value\":{\"configurationStatus\":\"CONFIGURED\",\"serialNumber\":\"0A1B2C99\"}}").statusCode());
        JsonObject details = JsonParser.parseString(call("GET", device, siteToken, null).body()).getAsJsonObject();
        assertEquals("CONFIGURED", details.getAsJsonObject("configuration").get("configurationStatus").getAsString());
        assertEquals("0A1B2C99", details.get("serialNumber").getAsString());
    }
}
