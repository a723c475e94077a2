package com.assaabloy.mobilekeys.api.hce;

import static app.ble.HceConnectionEventsKt.createClosedEvent;
import static app.ble.HceConnectionEventsKt.createInfoEvent;
import static app.ble.HceConnectionEventsKt.createOpenedEvent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.nfc.cardemulation.HostApduService;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.ble.EventBus;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HceConnectionCallbackTest {

    private final List<String> heard = new ArrayList<>();

    private final HceConnectionListener listener = new HceConnectionListener() {
        @Override
        public void onHceSessionOpened() {
            heard.add("opened");
        }

        @Override
        public void onHceSessionClosed(int reason) {
            heard.add("closed " + reason);
        }

        @Override
        public void onHceSessionInfo(ReaderConnectionInfoType info) {
            heard.add("info " + info);
        }
    };

    @Test
    public void hceEventsPostedOnTheBusReachTheRegisteredListenerUntilItUnregisters() {
        Context context = ApplicationProvider.getApplicationContext();
        HceConnectionCallback callback = new HceConnectionCallback(context);
        callback.registerReceiver(listener);
        EventBus bus = EventBus.getInstance(context);

        bus.post(createOpenedEvent());
        bus.post(createInfoEvent(ReaderConnectionInfoType.INFO_ERROR));
        bus.post(createClosedEvent(HostApduService.DEACTIVATION_DESELECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("opened", "info INFO_ERROR", "closed 1"), heard);

        callback.unregisterReceiver();
        bus.post(createOpenedEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, heard.size());
    }
}
