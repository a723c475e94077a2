/*
 * Runs device jobs from the app's screens under Robolectric against StubServer: serial number
 * read, configure, diagnostics read and send, details fetch and the NFC updater wizard. An adapter
 * is attached through PulseSdkDeviceJobsTest. openDetails signs in, configures the SDK and opens a
 * device's details with a device record fetched from the server. runOperation then builds the
 * configuration screen the details recorded, creates its UsbService, continues past the serial
 * number warning and returns the result dialog's texts. runUntil polls between steps. tearDown
 * stops leftover session threads, destroys the service and resets the SDK before the next test.
 */
package com.assaabloy.stg.msf.config.android.devicereset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.devconfig.singlescreen.DeviceConfigFragment;
import app.devconfig.singlescreen.ResultDialog;
import app.devconfig.singlescreen.WarningDialog;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigurationDetails;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceListDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.devicereset.devicedetails.DeviceDetails;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.home.HomeScreens;
import com.assaabloy.stg.msf.config.android.login.SignIn;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;
import com.assaabloy.stg.msf.pulse_sdk.presenter.DeviceOperationPresenter;
import com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb.UsbService;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkDeviceJobsTest;
import com.google.gson.Gson;

import diagnostics.DiagnosticsFragment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * The device jobs run as a user runs them, with the USB adapter stand-in attached and the servers'
 * stand-in running. Jobs needing a key stop where the key SDK stops at a hidden name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    /**
     * Controller of the UsbService created last, kept so that tearDown or a test can destroy it
     * before another is created.
     */
    private static ServiceController<UsbService> service;

    /** Each test starts a fresh process: the SDK's singletons go. */
    @After
    public void tearDown() throws InterruptedException {
        // a cylinder session's thread left running would read the next session's answers
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // Picks threads by their stack: any frame naming DeviceOperationPresenter marks one.
            // Each marked thread is interrupted and given up to 10 s to end.
            if (Arrays.toString(thread.getValue()).contains(DeviceOperationPresenter.class.getName())) {
                thread.getKey().interrupt();
                thread.getKey().join(10000);
            }
        }
        // Destroyed and cleared, so the next test's createStartedUsbService begins without it.
        if (service != null) {
            service.destroy();
            service = null;
        }
        // the screens of this test stay registered on the default bus otherwise
        PulseSdkDeviceJobsTest.resetSdk();
    }

    /** Lets Android create the USB service the screen started. */
    private static void createStartedUsbService() {
        // Takes the service intent the screen started; the assert fails the test if the intent is
        // for another service.
        Intent started = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedService();
        assertEquals(UsbService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(UsbService.class, started).create();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 600 rounds, each advancing the looper clock 100 ms and sleeping 20 ms: up
        // to 60 s of looper time and about 12 s of real time. A timeout does not fail here;
        // callers assert afterwards.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is still showing, so instanceof checks on it are
        // false between dialogs.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A device of the servers' stand-in as the site's device list gives it to the details screen. */
    private static LocksUpdatersDto device(String siteId, String name) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // Asks the server for the site's device list, authorised with the token stored at sign-in.
        HttpURLConnection list = (HttpURLConnection) new URL(SignIn.ENVIRONMENT + "/configuration-connector/sites/" + siteId + "/devices").openConnection();
        list.setRequestProperty("Authorization", ConfigPreferences.getInstance().getAuthenticationToken(context));
        for (DeviceDto d : new Gson().fromJson(new InputStreamReader(list.getInputStream()), DeviceListDto.class).getDevices()) {
            if (d.getName().equals(name)) {
                // The configuration status is set twice: on the device and inside its
                // DeviceConfigurationDetails.
                LocksUpdatersDto device = new LocksUpdatersDto();
                device.setId(d.getIdentifier().getDeviceId());
                device.setName(d.getName());
                device.setConfigurationType(d.getType());
                device.setStatus(d.getConfiguration().getConfigurationStatus());
                device.setLinks(d.getLinks());
                DeviceConfigurationDetails details = new DeviceConfigurationDetails();
                details.setConfigurationStatus(d.getConfiguration().getConfigurationStatus());
                device.setDeviceConfigurationDetails(details);
                return device;
            }
        }
        // A device name that is not in the list fails the test with that name as the message.
        throw new AssertionError(name);
    }

    /**
     * Signs in, opens the device's details with the adapter attached and the SDK configured as the
     * site screen leaves it (its endpoint setup stops at the key SDK's hidden guard), and returns
     * the details screen.
     */
    private static DeviceDetailActivity openDetails(String siteId, String name) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignIn.signIn()).setup().get();
        PulseSdkDeviceJobsTest.attachAdapter(ApplicationProvider.getApplicationContext(), "/dev/bus/usb/001/002");
        // The SDK is configured with the stored token, two empty strings and the environment URL
        // before the details screen opens.
        PulseSdkBuilder.getInstance().configure(ConfigPreferences.getInstance().getAuthenticationToken(home), "", "", SignIn.ENVIRONMENT);
        // The device record reaches the details screen as the deviceModelObject extra.
        Intent open = new Intent(home, DeviceDetailActivity.class).putExtra("deviceModelObject", device(siteId, name));
        return Robolectric.buildActivity(DeviceDetailActivity.class, open).setup().get();
    }

    /**
     * Runs the operation the details screen started: the serial number mismatch warns first (the
     * details carry no serial number here) and is continued; returns the result dialog's texts.
     */
    private static List<String> runOperation(DeviceDetailActivity details) throws Exception {
        // Builds the configuration screen from the intent the details screen recorded when the
        // operation was chosen.
        DeviceConfigurationActivity screen = Robolectric.buildActivity(DeviceConfigurationActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        createStartedUsbService();
        // Waits until the showing warning dialog has its continue button, then checks the dialog's
        // message before continuing.
        runUntil(() -> dialog() instanceof WarningDialog && dialog().findViewById(R.id.continueanyway) != null);
        assertEquals(details.getString(R.string.text_warning_message), ((TextView) dialog().findViewById(R.id.repeat)).getText().toString());
        dialog().findViewById(R.id.continueanyway).performClick();
        runUntil(() -> dialog() instanceof ResultDialog);
        // The screen's texts become the failure message if no result dialog came.
        assertTrue(HomeScreens.texts(screen.getWindow().getDecorView()).toString(), dialog() instanceof ResultDialog);
        return HomeScreens.texts(dialog().getWindow().getDecorView());
    }

    @Test
    public void readSerialNumberFromTheDrawerShowsTheCylinderSerialNumberAndRepeats() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignIn.signIn()).setup().get();
        PulseSdkDeviceJobsTest.attachAdapter(ApplicationProvider.getApplicationContext(), "/dev/bus/usb/001/002");
        // The drawer entry records the configuration screen's intent without building it.
        home.findViewById(R.id.navigation_drawer_items_list_linearLayout_read_serial_number).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();

        DeviceConfigurationActivity screen = Robolectric.buildActivity(DeviceConfigurationActivity.class, next).setup().get();
        createStartedUsbService();
        // The serial number must be the last line of the status text, after a newline.
        BooleanSupplier serialShown = () -> ((TextView) screen.findViewById(R.id.configure_status)).getText().toString().endsWith("\n045A217C3319");
        runUntil(serialShown);
        assertTrue(HomeScreens.texts(screen.getWindow().getDecorView()).toString(), serialShown.getAsBoolean());

        // the repeat button restarts the read for the next cylinder
        screen.findViewById(R.id.repeat_serial).performClick();
        // Waits for the status to drop the serial, then replaces the destroyed service with the
        // one the screen started again.
        runUntil(() -> !serialShown.getAsBoolean());
        service.destroy();
        createStartedUsbService();
        runUntil(serialShown);
        assertTrue(HomeScreens.texts(screen.getWindow().getDecorView()).toString(), serialShown.getAsBoolean());
    }

    @Test
    public void configureGetsTheSetupCardIssuedAndStopsAtTheKeySdkEndpointUpdate() throws Exception {
        DeviceDetailActivity details = openDetails("site-11", "Front Door");
        // reset_btn starts the configure operation that runOperation drives.
        details.findViewById(R.id.reset_btn).performClick();

        List<String> result = runOperation(details);

        // The setup card status is read from the SDK even though the operation as a whole fails.
        assertEquals("ISSUED", PulseSdkBuilder.getInstance().getSeosCredentials().getStatus());
        // The result dialog's first text must be the failure string; the full text list serves as
        // the failure message.
        assertEquals(result.toString(), details.getString(R.string.text_config_failed), result.get(0));
    }

    @Test
    public void readDiagnosticsFromTheMenuStopsAtTheKeySdkEndpointUpdate() throws Exception {
        DeviceDetailActivity details = openDetails("site-11", "Server Room");
        // Here the diagnostics read is chosen from the details menu, not from a button.
        shadowOf(details).clickMenuItem(R.id.read_diagnostics);

        List<String> result = runOperation(details);

        assertEquals("ISSUED", PulseSdkBuilder.getInstance().getSeosCredentials().getStatus());
        assertEquals(result.toString(), details.getString(R.string.text_read_failed), result.get(0));
    }

    /** The key read's diagnostics (32 counters, then trouble codes) open the diagnostics screen. */
    @Test
    public void diagnosticsReadOpensTheScreenWithTheTroubleCodesUnderErrors() throws Exception {
        DeviceDetailActivity details = openDetails("site-11", "Server Room");
        shadowOf(details).clickMenuItem(R.id.read_diagnostics);
        DeviceConfigurationActivity screen = Robolectric.buildActivity(DeviceConfigurationActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        List<String> diagnostics = new ArrayList<>();
        // Builds thirty-two counter lines of the form Counter i : i, numbered 0 to 31, followed by
        // two trouble codes.
        for (int i = 0; i < 32; i++) {
            diagnostics.add("Counter " + i + " : " + i);
        }
        diagnostics.add("Motor blocked,");
        diagnostics.add("Low battery");

        ((DeviceConfigFragment) screen.getSupportFragmentManager().findFragmentByTag(DeviceConfigFragment.class.getSimpleName()))
                .onReadDiagnostics(diagnostics, "2.1.0");
        // Idles so the screen opened by the direct onReadDiagnostics call is laid out before it is
        // read; no device session runs for it.
        shadowOf(Looper.getMainLooper()).idle();

        // The two trouble codes land under errors, each followed by a newline, while the 32
        // counters fill the list checked below.
        assertEquals("Motor blocked,\nLow battery\n", ((TextView) screen.findViewById(R.id.errors_value)).getText().toString());
        assertEquals("2.1.0", ((TextView) screen.findViewById(R.id.firmware_version_value)).getText().toString());
        RecyclerView counters = screen.findViewById(R.id.recycler_view_diagnose);
        assertEquals(32, counters.getAdapter().getItemCount());
    }

    /** Send without the storage permission asks for it first; the mail opens once the file is written. */
    @Test
    public void diagnosticsSendWaitsForTheStoragePermission() throws Exception {
        DeviceDetailActivity details = openDetails("site-11", "Server Room");
        shadowOf(details).clickMenuItem(R.id.read_diagnostics);
        DeviceConfigurationActivity screen = Robolectric.buildActivity(DeviceConfigurationActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ((DeviceConfigFragment) screen.getSupportFragmentManager().findFragmentByTag(DeviceConfigFragment.class.getSimpleName()))
                .onReadDiagnostics(List.of("Counter 0 : 0"), "2.1.0");
        shadowOf(Looper.getMainLooper()).idle();

        // The first click only asks for the storage permission; the null that follows shows no
        // mail was started yet.
        screen.findViewById(R.id.send_email).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Grants the permission the way the system would reply to request code 0; after this the
        // mail chooser opens.
        screen.getSupportFragmentManager().findFragmentByTag(DiagnosticsFragment.class.getSimpleName())
                .onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /** Details asked for while the servers can't be reached end the fetching and show as not available. */
    @Test
    public void deviceDetailsFetchedWhileTheServersAreUnreachableShowAsNotAvailable() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignIn.signIn()).setup().get();
        // The device record is fetched before StubServer stops, because device() reads it from the
        // server.
        Intent open = new Intent(home, DeviceDetailActivity.class).putExtra("deviceModelObject", device("site-11", "Front Door"));
        StubServer.stop();
        // The finally block starts StubServer again for the remaining tests and the class
        // teardown.
        try {
            DeviceDetailActivity details = Robolectric.buildActivity(DeviceDetailActivity.class, open).setup().get();
            // Fetching counts as ended once the progress bar leaves VISIBLE.
            runUntil(() -> details.findViewById(R.id.progressBar_for_sites).getVisibility() != View.VISIBLE);
            assertEquals("Not available", ((TextView) details.findViewById(R.id.status_detail)).getText().toString());
        } finally {
            StubServer.start();
        }
    }

    /** Details fetched again after an answer without configuration show the new status. */
    @Test
    public void detailsFetchedAgainAfterAnAnswerWithoutConfigurationShowTheNewStatus() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignIn.signIn()).setup().get();
        Intent open = new Intent(home, DeviceDetailActivity.class).putExtra("deviceModelObject", device("site-11", "Front Door"));
        DeviceDetailActivity details = Robolectric.buildActivity(DeviceDetailActivity.class, open).setup().get();
        runUntil(() -> details.findViewById(R.id.progressBar_for_sites).getVisibility() != View.VISIBLE);
        // The first answer carries no configuration and the second carries PENDING_REMOVAL; the
        // status shown must follow the second.
        details.onDetailsReceived(new Gson().fromJson("{\"name\":\"Front Door\",\"type\":\"LOCK\"}", DeviceDetails.class));
        details.onDetailsReceived(new Gson().fromJson("{\"name\":\"Front Door\",\"type\":\"LOCK\",\"configuration\":{\"configurationStatus\":\"PENDING_REMOVAL\"}}", DeviceDetails.class));
        assertEquals(details.getString(R.string.text_pending_removal_modified), ((TextView) details.findViewById(R.id.status_detail)).getText().toString());
    }

    /** The wizard's UpdaterDataReader asks the key SDK for its LorvoTor, which stops at the hidden guard (README). */
    @Test
    public void nfcUpdaterWizardStopsAtTheKeySdkGuardAsItOpens() throws Exception {
        DeviceDetailActivity details = openDetails("site-11", "Reception Updater");
        // For an updater, the reset button starts the configuration screen with isNFC set to true.
        details.findViewById(R.id.reset_btn).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isNFC", false));

        // Building the screen throws. The loop below walks the cause chain to its root, which must
        // be a ClassNotFoundException.
        Throwable stop = assertThrows(Throwable.class, () -> Robolectric.buildActivity(DeviceConfigurationActivity.class, next).setup());
        while (stop.getCause() != null) {
            stop = stop.getCause();
        }
        assertTrue(stop.toString(), stop instanceof ClassNotFoundException);
    }
}
