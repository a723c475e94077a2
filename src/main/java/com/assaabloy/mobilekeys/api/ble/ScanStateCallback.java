/*
 * Forwards scan state events from the application-wide EventBus to one ScanStateListener:
 * registerReceiver stores the listener and subscribes to ScanStateEvent, each event becomes an
 * onScanningStarted or onScanningStopped call, and unregisterReceiver clears the listener and
 * unsubscribes. A second registerReceiver replaces the listener.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.EventReceiver;

import app.ble.EventBus;

public class ScanStateCallback implements EventReceiver {
    private final EventBus broadcaster;

    private ScanStateListener scanStateListener;

    public ScanStateCallback(Context context) {
        broadcaster = EventBus.getInstance(context.getApplicationContext());
    }

    @Override
    public void onEvent(Object object) {
        // Events that arrive with no listener set are dropped, and event types other than the two
        // handled are ignored.
        if(scanStateListener != null) {
            ScanStateEvent scanStateEvent = (ScanStateEvent) object;
            switch(scanStateEvent.getEventType()) {
                case SCANNING_STARTED: scanStateListener.onScanningStarted(); break;
                case SCANNING_STOPPED: scanStateListener.onScanningStopped(); break;
            }
        }
    }

    public void registerReceiver(ScanStateListener scanStateListener) {
        this.scanStateListener = scanStateListener;
        broadcaster.register(this, ScanStateEvent.class);
    }

    public void unregisterReceiver() {
        scanStateListener = null;
        broadcaster.unregister(this, ScanStateEvent.class);
    }
}
