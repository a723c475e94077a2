/*
 * Ends the running app by passing its own process ID to Android's kill call.
 */
package app.ble;

import android.os.Process;

public final class ProcessKiller2 {

    /**
     * Terminates current (application) process.
     * */
    public static void terminateProcess() {
        Process.killProcess(Process.myPid());
    }
}
