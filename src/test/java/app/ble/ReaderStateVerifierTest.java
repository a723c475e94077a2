/*
 * Checks that ReaderStateVerifier reports READY for a record that answers true and throws
 * ApiException for one that answers false.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class ReaderStateVerifierTest {

    /**
     * Proxy record: getUserId answers user-1, and every other method answers the given flag.
     */
    private static SessionRecord record(boolean valid) {
        return (SessionRecord) Proxy.newProxyInstance(SessionRecord.class.getClassLoader(), new Class<?>[]{SessionRecord.class},
                (p, method, args) -> method.getName().equals("getUserId") ? "user-1" : valid);
    }

    @Test
    public void aUsersValidSessionIsReadyAndAnInvalidOneAnError() {
        assertEquals(CredentialSource.Status.READY, new ReaderStateVerifier(record(true)).checkStatus());
        assertThrows(ApiException.class, () -> new ReaderStateVerifier(record(false)).checkStatus());
    }
}
