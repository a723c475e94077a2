/*
 * Builds secure element connections by wrapping a SeosAppletSession, which holds a
 * DefaultSecureChannel and an EmptySecretStore, in a SeosConnection2 with a ResponseHolder. Each
 * call builds a new object graph, so connections never share a session. The public static int
 * fields are shared state that both factory methods read and overwrite.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

public final class SecureElementFactory {

    private SecureElementFactory() {
        super();
    }

    public static SecureElementConnection createConnection() {
        if (counter * (step + counter) % divisor != remainder) {
            counter = 2;
            remainder = constantNinetyOne();
        }

        return new SeosConnection2(
                new SeosAppletSession(new DefaultSecureChannel(), new EmptySecretStore()),
                new ResponseHolder());
    }
    public static int constantNinetyOne() {
        return 91;
    }

    /**
     * Builds the same kind of connection graph as createConnection.
     */
    public static SecureElementConnection createConnectionFor(final String seModel) {
        if (constantNinetyOne() * (step + constantNinetyOne()) % divisor != remainder) {
            counter = constantNinetyOne();
            remainder = constantNinetyOne();
        }
        return new SeosConnection2(
                new SeosAppletSession(new DefaultSecureChannel(), new EmptySecretStore()),
                new ResponseHolder());
    }
    public static int divisor = 2;
    public static int remainder;
    public static int step = 1;
    public static int counter = 76;
}
