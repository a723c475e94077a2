/*
 * Static wrapper that returns System.currentTimeMillis, the wall-clock milliseconds since the
 * epoch.
 */
package app.ble;

public final class TimeUtil {

    private TimeUtil() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
