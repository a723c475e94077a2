/*
 * Checks the HCE side under Robolectric. HceConnectionCallback turns events posted on the app's
 * EventBus into calls on a registered HceConnectionListener until it unregisters. A second test
 * feeds a select command through HceService's Messenger, as the NFC service would, and checks
 * where the worker thread fails and that neither a response nor a listener call follows. Both
 * tests record what they hear in lists shared by the listener and the fake NFC messenger.
 */
package com.assaabloy.mobilekeys.api.hce;

import static app.ble.HceConnectionEventsKt.createClosedEvent;
import static app.ble.HceConnectionEventsKt.createInfoEvent;
import static app.ble.HceConnectionEventsKt.createOpenedEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.IMessenger;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.test.core.app.ApplicationProvider;

import app.ble.EventBus;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.LorvoTorApi;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HceConnectionCallbackTest {

    /**
     * Holds the listener calls as text and the APDU responses sent back to the NFC side, for the
     * tests to check.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<byte[]> responses = new ArrayList<>();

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

        // The events are delivered on the main looper, so nothing reaches the listener until
        // idle(); DEACTIVATION_DESELECTED is the platform constant 1, hence "closed 1".
        bus.post(createOpenedEvent());
        bus.post(createInfoEvent(ReaderConnectionInfoType.INFO_ERROR));
        bus.post(createClosedEvent(HostApduService.DEACTIVATION_DESELECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("opened", "info INFO_ERROR", "closed 1"), heard);

        // After unregistering, a further opened event is dropped and the count stays at 3.
        callback.unregisterReceiver();
        bus.post(createOpenedEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, heard.size());
    }

    /**
     * The NFC updater path: an APDU delivered to HceService goes to ConnectionController.start, which asks
     * LorvoTorApi for the LorvoTor behind ApduSessionHandler. Creating it dispatches BridgeActivity's guard,
     * whose class name is hidden (empty at run time), so it stops there with ClassNotFoundException: no
     * response is sent and the app-side listener hears neither opened nor closed (see README).
     */
    @Test
    public void apduReachesTheSessionStartAndStopsAtTheHiddenGuard() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // As the app's LorvoTorApiFacade does (its tap trigger is not built), unless an earlier test's app did.
        if (!LorvoTorApi.getInstance().isInitialized()) LorvoTorApi.getInstance().initialize(context, new ApiConfiguration.Builder()
                .setApplicationId("YOUR_APP_ID")
                .setApplicationDescription("test")
                .setNfcParameters(new NfcConfiguration.Builder().setTransactionBackOff(0).setTimeout(5000).build())
                .build(), new ScanConfiguration.Builder(new OpeningTrigger[0], 1).build());
        assertTrue(LorvoTorApi.getInstance().isInitialized());
        new HceConnectionCallback(context).registerReceiver(listener);
        AtomicReference<Throwable> workerFailure = new AtomicReference<>();
        // The session start fails on a worker thread, where its exception would otherwise be lost;
        // the default handler captures it, and the finally block restores the previous handler so
        // later tests are unaffected.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> workerFailure.set(e));
        try {
            // The NFC service binds the HCE service and talks to it through its Messenger.
            HceService service = Robolectric.buildService(HceService.class).create().get();
            Messenger hce = new Messenger(service.onBind(new Intent(HostApduService.SERVICE_INTERFACE)));
            // Stands in for the NFC service and collects the data byte array of each reply message
            // into responses.
            Messenger nfc = new Messenger(new IMessenger.Stub() {
                @Override
                public void send(Message msg) {
                    responses.add(msg.getData().getByteArray(HostApduService.KEY_DATA));
                }
            });
            // A MSG_COMMAND_APDU message carrying a select of the applet AID, with replyTo set so
            // the service knows where to answer.
            Message command = Message.obtain(null, HostApduService.MSG_COMMAND_APDU);
            Bundle data = new Bundle();
            data.putByteArray(HostApduService.KEY_DATA,
                    SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()).toBytes());
            command.setData(data);
            command.replyTo = nfc;
            hce.send(command);
            // waitFor returns once the handler has seen a failure, or after about a second if none
            // arrives.
            waitFor(() -> workerFailure.get() != null);

            // A link-loss deactivation follows; the wait for a listener call is expected to run
            // out, as the assertions below require heard to stay empty.
            hce.send(Message.obtain(null, HostApduService.MSG_DEACTIVATED, HostApduService.DEACTIVATION_LINK_LOSS, 0));
            waitFor(() -> !heard.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }

        assertEquals(ClassNotFoundException.class, workerFailure.get().getClass());
        // The failure's stack must pass through ConnectionController.start, which places the stop
        // at the session start.
        assertTrue(Arrays.stream(workerFailure.get().getStackTrace())
                .anyMatch(e -> e.getClassName().equals("app.ble.ConnectionController") && e.getMethodName().equals("start")));
        assertEquals(List.of(), responses);
        assertEquals(List.of(), heard);
        // The API's getLorvoTor still throws ClassNotFoundException afterwards.
        assertThrows(ClassNotFoundException.class, () -> LorvoTorApi.getInstance().getLorvoTor());
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 10 ms each round, so it gives up
     * after roughly a second without failing; the assertions after it decide the outcome.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
