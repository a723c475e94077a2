/*
 * Static checks on the application-info flags and on emulation; isEmulated always returns false.
 */
package app.ble;

import android.content.Context;

public final class DebugStatus {

    private DebugStatus() {
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & 2) != 0;
    }

    public static boolean isEmulated() {
        return false;
    }
}
