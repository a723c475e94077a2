/*
 * Decides for each scanned reader whether a proximity-range opening should go ahead, deferring to
 * the base class unless NFC or Enhanced Tap should be used instead. onCreate reads the
 * SessionRecord once to set hceCapable and nfcEnabled and, when capable, registers a receiver that
 * keeps nfcEnabled in step with the NFC adapter; onDestroy undoes that registration.
 * onScanReceived reads the flags set in onCreate, so onCreate must run first for the NFC
 * preference to take effect.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ble.ScreenState;
import app.ble.SessionRecord;
import app.ble.DeviceStateStore;

/*
 * Opening trigger for tapping the device at a reader in proximity range.
 * No opening is triggered when the reader prefers NFC tap and NFC is usable,
 * or when the reader supports Enhanced Tap and peripheral mode is active.
 */
public class TapOpeningTrigger extends RangeBasedOpeningTrigger {

    private static final int TIMEOUT = 2000;

    private static final Logger LOGGER = LoggerFactory.getLogger(TapOpeningTrigger.class);
    private final Context context;


    private BroadcastReceiver receiver;

    private boolean nfcReceiverRegistered;
    private boolean nfcEnabled;
    private boolean hceCapable;
    private SessionRecord deviceHelper;

    public TapOpeningTrigger(Context context) {
        super(TIMEOUT, OpeningType.PROXIMITY, true);
        this.context = context;
    }

    private boolean isNfcPreferredAndEnabled(Reader reader) {
        // The screen must also be interactive; with the screen off, NFC is not preferred and the
        // Bluetooth path continues.
        return hceCapable
                && nfcEnabled
                && reader.isNfcTapPreferred()
                && ScreenState.isScreenInteractive(context);
    }

    /**
     * Created lazily on first use; because it is protected, a subclass can override it to supply
     * another SessionRecord.
     */
    protected SessionRecord getDeviceHelper() {
        if(deviceHelper == null) {
            deviceHelper = new DeviceStateStore(context);
        }
        return deviceHelper;
    }

    @Override
    protected boolean isInRange(Reader reader) {
        return reader.isInProximityRange();
    }

    @Override
    public void onCreate() {
        SessionRecord deviceHelper = getDeviceHelper();
        // nfcEnabled can only start true when hceCapable is; if isAllowed or isStored is false,
        // both stay false and no receiver is registered.
        hceCapable = deviceHelper.isAllowed() && deviceHelper.isStored();
        nfcEnabled = hceCapable && deviceHelper.isConnected();
        if(hceCapable) {
            receiver = new NfcReceiver();
            context.registerReceiver(receiver, new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
            nfcReceiverRegistered = true;
        }
        Boolean.valueOf(hceCapable);
        Boolean.valueOf(nfcEnabled);
    }

    @Override
    public void onDestroy() {
        // The flag keeps onDestroy from unregistering a receiver that was never registered, which
        // Android rejects with an exception, and makes a second call do nothing.
        if(nfcReceiverRegistered) {
            context.unregisterReceiver(receiver);
            nfcReceiverRegistered = false;
        }
    }

    @Override
    public OpeningTriggerAction onScanReceived(Reader reader) {
        if(isNfcPreferredAndEnabled(reader)) {
            return OpeningTriggerAction.noOpening();
        } else if(reader.isEnhancedTapSupported() && getBleScanner().getScanConfiguration().bluetoothMode().peripheral) {
            // Postpone so that Enhanced Tap is used.
            return OpeningTriggerAction.noOpening();
        }
        return super.onScanReceived(reader);
    }

    private class NfcReceiver extends BroadcastReceiver {
        @Override
        @TargetApi(18)
        public void onReceive(Context context, Intent intent) {
            if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra counts as off, and transitional states leave nfcEnabled as it
                // was.
                final int state = intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_OFF);
                if (state == NfcAdapter.STATE_OFF) {
                    nfcEnabled = false;
                } else if (state == NfcAdapter.STATE_ON) {
                    nfcEnabled = true;
                }
            }
        }
    }
}
