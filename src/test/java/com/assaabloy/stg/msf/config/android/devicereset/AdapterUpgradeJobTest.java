/*
 * Runs the USB adapter and cylinder firmware upgrades through the app's screens under Robolectric.
 * Each test signs in to Home first, then follows the drawer or a device's details menu into
 * DeviceConfigurationActivity. StubServer runs for the whole class; one test stops it and one sets
 * a system property, and both undo this in finally blocks. The SDK is reset after each test.
 * Results are judged by polling dialog or screen texts with await, which also creates the
 * UsbService each screen starts, because Robolectric only records started services.
 */
package com.assaabloy.stg.msf.config.android.devicereset;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import app.configuration.devices.ConfigurationFragment;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.home.HomeScreens;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkDeviceJobsTest;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb.UsbService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * The USB adapter firmware upgrade, started the way a user starts it after signing in, with the FTDI
 * stand-in's adapter attached and the servers' stand-in answering firmware.json.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterUpgradeJobTest {

    /**
     * Holds the Home screen opened by signInToHome; the helpers and assertions of the running test
     * share it.
     */
    private HomeActivity home;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @After
    public void tearDown() {
        PulseSdkDeviceJobsTest.resetSdk();
    }

    /** Signs in (advanced operations on, the root warning seen) and opens Home with its sites, which creates the SDK builder the device screens use. */
    private void signInToHome() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // commit writes the preference synchronously, so it is set before Home opens.
        ConfigPreferences.getPrefs(context).edit().putBoolean("advancedOperation", true).commit();
        ConfigPreferences.getInstance().setRootChecked(true, context);
        home = HomeScreens.openHome();
    }

    /** Runs the main looper (and the USB service Android would create once started) until done or timeout. */
    private static boolean await(BooleanSupplier done, long seconds) throws InterruptedException {
        // The deadline is in wall-clock time, seconds times 1000 ms, so 30 gives 30 000 ms.
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each started-service intent is taken off Robolectric's queue once. Only a UsbService
            // intent gets its service created; any other intent is dropped.
            Intent service = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedService();
            if (service != null && service.getComponent().getClassName().equals(UsbService.class.getName())) {
                Robolectric.buildService(UsbService.class, service).create();
            }
            // Each round advances the looper clock 50 ms and sleeps 50 ms of real time, so
            // background threads can answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checks the condition once more, so one met on the last round still counts. A timeout
        // returns false to the caller's assertTrue.
        return done.getAsBoolean();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string instead of null when no dialog is showing, so callers can use
        // contains directly.
        return dialog == null || !dialog.isShowing() ? "" : String.join("\n", HomeScreens.texts(dialog.getWindow().getDecorView()));
    }

    /** Attaches the adapter and opens the adapter upgrade from Home's drawer. */
    private void startAdapterUpgrade(String adapterName) {
        PulseSdkDeviceJobsTest.attachAdapter(ApplicationProvider.getApplicationContext(), adapterName);
        home.findViewById(R.id.navigation_drawer_items_list_linearLayout_upgrade).performClick();
        // The drawer click only records the intent; the configuration screen is built from that
        // intent here.
        Robolectric.buildActivity(DeviceConfigurationActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    @Test
    public void adapterUpgradeFromTheDrawerStopsAtTheBlankedExpectedKeyCheckValue() throws Exception {
        signInToHome();
        startAdapterUpgrade("/dev/bus/usb/001/021");

        assertTrue(await(() -> dialogText().contains(home.getString(R.string.text_usb_upgrade_not_supported)), 30));
    }

    /** firmware.json asked for while the servers can't be reached ends the loading with the communication failure. */
    @Test
    public void adapterUpgradeWhileTheServersAreUnreachableShowsTheCommunicationFailure() throws Exception {
        signInToHome();
        // Stopped after sign-in, so only the requests the upgrade makes find the servers down. The
        // finally block starts it again for later tests and for the class teardown.
        StubServer.stop();
        try {
            startAdapterUpgrade("/dev/bus/usb/001/023");

            assertTrue(await(() -> dialogText().contains(home.getString(R.string.text_communication_failed)), 30));
        } finally {
            StubServer.start();
        }
    }

    /** The stand-in's cylinder left in its bootloader: firmware.json, version checks, image download, chunks flashed. */
    @Test
    public void cylinderUpgradeFromDeviceDetailsFlashesTheImageAndShowsTheNewVersion() throws Exception {
        // Set before signing in and cleared in finally, so the setting does not carry into later
        // tests.
        System.setProperty("ftdi.cylinder", "bootloader");
        try {
            signInToHome();
            HomeScreens.openSite(home, "Harbour Office");
            // the site's registration configures the SDK when its invitation arrives
            Context context = ApplicationProvider.getApplicationContext();
            // The result is not checked: after up to 10 s the test goes on whether or not the
            // preference turned true.
            await(() -> ConfigPreferences.getInstance().getBooleanPref(ConfigPreferences.getInstance().getSystemName(context), context), 10);
            ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
            HomeScreens.tap(HomeScreens.list(home, ConfigurationFragment.class), "Archive");
            DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            // Waits for the serial number to show, meaning the details have loaded before the
            // upgrade menu is used.
            await(() -> !HomeScreens.texts(detail.findViewById(R.id.serial_number_detail)).isEmpty(), 10);
            shadowOf(detail).clickMenuItem(R.id.upgrade_device);
            ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The adapter is attached only after the upgrade is confirmed, and before the
            // configuration screen is built from the intent the detail screen started.
            PulseSdkDeviceJobsTest.attachAdapter(context, "/dev/bus/usb/001/022");
            View screen = Robolectric.buildActivity(DeviceConfigurationActivity.class, shadowOf(detail).getNextStartedActivity())
                    .setup().get().getWindow().getDecorView();

            // The screen's texts serve as the failure message; flashing is given up to 60 s.
            assertTrue(HomeScreens.texts(screen).toString(), await(() -> HomeScreens.texts(screen).contains(home.getString(R.string.text_upgrade_success)), 60));
            // The new version 2.1.0 follows the redirect message after a space.
            assertTrue(HomeScreens.texts(screen).contains(home.getString(R.string.upgrade_redirect_msg) + " 2.1.0"));
        } finally {
            System.clearProperty("ftdi.cylinder");
        }
    }
}
