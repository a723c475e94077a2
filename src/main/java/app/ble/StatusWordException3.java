/*
 * Exception carrying a short status word; fail always throws, so a call to it never returns
 * normally.
 */
package app.ble;

public class StatusWordException3 extends StatusException {
    public static final short STATUS_BASE = (short) 0x0001;

    public static void fail(final short status) {
        throw new StatusWordException3(status);
    }

    public StatusWordException3(final short status) {
        super(status);
    }
}
