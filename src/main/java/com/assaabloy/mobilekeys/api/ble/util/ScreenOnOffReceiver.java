/*
 * Passes the system's screen-off and screen-on broadcasts to a listener. The receiver registers
 * itself with the given context while it is being built. A flag makes repeated register or
 * unRegister calls do nothing.
 */
package com.assaabloy.mobilekeys.api.ble.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen turns off and on; registered from construction until
 * unRegister.
 */
public class ScreenOnOffReceiver extends BroadcastReceiver {

    private final ScreenOnOffListener listener;
    private final Context context;
    /**
     * Prevents registering twice, and prevents unregistering a receiver the context no longer
     * holds, which Android rejects with an exception.
     */
    private boolean registered;

    public ScreenOnOffReceiver(ScreenOnOffListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        // Registers at once, so the listener must be ready for callbacks as soon as construction
        // finishes.
        register();
    }

    public void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            context.registerReceiver(this, filter);
            registered = true;
        }
    }

    public void unRegister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            listener.onScreenOff();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            listener.onScreenOn();
        }
    }

    public interface ScreenOnOffListener {
        void onScreenOff();

        void onScreenOn();
    }
}
