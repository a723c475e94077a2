/*
 * Forwards Bluetooth adapter on/off broadcasts to a listener. register and unRegister both use the
 * Context given at construction and track a flag, so repeated calls in a row do nothing. The
 * listener only hears about the final STATE_ON and STATE_OFF transitions.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BluetoothStateChangeReceiver extends BroadcastReceiver {

    /**
     * Set before registerReceiver is called, so it stays true even if that call throws. Further
     * register calls then do nothing until unRegister runs.
     */
    private boolean registered;
    private final Context context;
    private final BluetoothStateChangedListener listener;

    public BluetoothStateChangeReceiver(BluetoothStateChangedListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -1 and matches neither branch. The intermediate
        // STATE_TURNING_ON and STATE_TURNING_OFF states are ignored as well.
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
            listener.onBluetoothEnabled();
        } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
            listener.onBluetoothDisabled();
        }
    }

    public void register() {
        if (!registered) {
            registered = true;
            try {
                context.registerReceiver(this, getFilter());
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public void unRegister() {
        if (registered) {
            registered = false;
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
                // Could already be unregistered
            }
        }
    }

    public interface BluetoothStateChangedListener {
        void onBluetoothEnabled();

        void onBluetoothDisabled();
    }

}
