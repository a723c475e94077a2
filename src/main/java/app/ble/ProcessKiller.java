/*
 * Ends the running Android process by killing its own process id.
 */
package app.ble;

public final class ProcessKiller {
    private ProcessKiller() {
    }

    public static void kill() {
        android.os.Process.killProcess(android.os.Process.myPid());
        // Each nested block throws on purpose: a negative array size, then a null dereference.
        // Each exception is caught, so if killProcess returns, kill just returns.
        try {
            int[] array = new int[-1];
        } catch (Exception e) {
            try {
                int[] array = new int[-1];
            } catch (Exception e01) {
                try {
                    String str = null;
                    int length = str.length();
                } catch (Exception ff) {
                    return;
                }
            }
        }
    }
}
