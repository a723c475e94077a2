package app.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkMonitor extends BroadcastReceiver implements Dispatcher {
    private static final Logger logger = LoggerFactory.getLogger(NetworkMonitor.class);
    private final Context context;
    private Performable listener;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    @Override
    public void setListener(Performable listener) {
        listener.getClass().getSimpleName();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DecoderRegistry.decode("", '¢', '\u0099', '\u0000'));
        this.context.registerReceiver(this, intentFilter);
        this.listener = listener;
    }

    @Override
    public boolean isActive() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.context.getSystemService(DecoderRegistry.decode("", '£', '§', '\u0002'))).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }

    @Override
    public void cancel() {
        this.context.unregisterReceiver(this);
        this.listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.listener != null && isActive()) {
            this.listener.perform();
        }
    }
}
