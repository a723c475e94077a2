/*
 * Drives HomeActivity under Robolectric against the StubServer started once for the class. Each
 * test signs in through SignIn.signIn, builds Home, then taps drawer entries or changes device
 * state. It then checks the toasts, started intents, files, dialogs or stored tokens that follow.
 * clearPreferences wipes the shared preferences before every test. openHome, await and click
 * advance the main looper, because Robolectric runs posted work only when that looper is idled;
 * await also sleeps so background network threads make progress. The reconnect test reads the
 * server side back through raw HTTP calls made with the app's own token.
 */
package com.assaabloy.stg.msf.config.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.base.DeleteService;
import com.assaabloy.stg.msf.config.android.login.SignIn;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Home's drawer entries, the root warning and forced logout, the offline replay. */
@RunWith(RobolectricTestRunner.class)
public class HomeDrawerJobsTest {
    /**
     * Base of the device URLs that the reconnect test saves into storage and then requests over
     * HTTP to see what the app sent.
     */
    private static final String CONNECTOR = "https://dev.lockadmin.example/configuration-connector";

    /**
     * Every test signs in, so the app's requests need a server that answers them for the whole
     * class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Before
    public void clearPreferences() {
        // ConfigPreferences keeps one SharedPreferences for the process, so one test's values would reach the next
        ConfigPreferences.getPrefs(ApplicationProvider.getApplicationContext()).edit().clear().commit();
    }

    /**
     * Runs the main looper through three simulated seconds after setup, so work Home posts with a
     * delay at startup has run before the test looks; the root warning and the version logout are
     * checked right after this.
     */
    private static ActivityController<HomeActivity> openHome() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, SignIn.signIn()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return home;
    }

    /** Lets the main looper and the network threads run until the condition holds (at most 10 s). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 100 ms looper time plus 100 ms real sleep, so about 10 s of wall
        // time at most; the condition is checked before each round, so one already true returns at
        // once.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Turns a loop that ran out into a test failure instead of a silent return.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * After the click, one second of looper time lets the handlers, fragment changes and toasts
     * the click posted run.
     */
    private static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns an unsent connection carrying the app's token as Authorization; the caller triggers
     * the request by reading a header, the response code or the body.
     */
    private static HttpURLConnection request(String method, String url, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", token);
        return connection;
    }

    @Test
    public void settingsSwitchShowsAndHidesTheUpgradeEntry() throws Exception {
        HomeActivity home = openHome().get();
        View upgrade = home.findViewById(R.id.navigation_drawer_items_list_linearLayout_upgrade);
        DrawerLayout drawer = home.findViewById(R.id.main_activity_DrawerLayout);
        // Opened without animation, so the drawer is open at once; the upgrade entry starts
        // hidden.
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(View.GONE, upgrade.getVisibility());
        // About opens the screen whose advancedOperation switch the next line flips, which is what
        // shows the upgrade entry.
        click(home, R.id.navigation_drawer_items_list_linearLayout_about);
        ((Switch) home.findViewById(R.id.advancedOperation)).performClick();
        drawer.closeDrawer(GravityCompat.START, false); // the end of the close animation Robolectric does not run
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
    }

    @Test
    public void shareLogsSendsTheCopiedLogAndDeleteServiceRemovesIt() throws Exception {
        ActivityController<HomeActivity> controller = openHome();
        HomeActivity home = controller.get();
        File log = new File(new File(home.getFilesDir(), "ConfigTestLogs"), "logcat.txt"); // what logcat -f writes
        // mkdirs so the write succeeds when the files directory has no log folder yet.
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "log line".getBytes(StandardCharsets.UTF_8));
        // Share Logs copies the log to external storage and starts a chooser; the assertions read
        // the copy, then the SEND intent wrapped in the chooser's EXTRA_INTENT.
        click(home, R.id.navigation_drawer_items_list_linearLayout_share_logs);
        File copy = new File(Environment.getExternalStorageDirectory(), "logcat.txt");
        assertEquals("log line", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
        controller.pause().stop(); // the mail app is in front when the timer fires
        // Builds the DeleteService from the intent Home started with the share; only create runs,
        // not its start command.
        DeleteService service = Robolectric.buildService(DeleteService.class, shadowOf(home).getNextStartedService())
                .create().get();
        // Reads the private timerTask field by reflection so the deletion runs now, not after the
        // timer.
        Field timerTask = DeleteService.class.getDeclaredField("timerTask");
        timerTask.setAccessible(true);
        ((TimerTask) timerTask.get(service)).run(); // the task its 15-minute timer runs
        // Runs anything the task posted to the main looper before the file check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(copy.exists());
        // Returns Home to the front after the copy is gone; an exception in restart or resume
        // would fail the test.
        controller.restart().resume().pause();
    }

    @Test
    public void rootWarningShowsUntilAcknowledged() throws Exception {
        // With the build tags set to test-keys, Home treats the device as rooted and shows its
        // warning dialog during setup.
        ShadowBuild.setTags("test-keys");
        openHome();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.btn_ok).performClick();
        assertFalse(warning.isShowing());
        // A second Home, built without the sign-in intent after the warning was acknowledged, must
        // not show a new dialog, so the latest dialog stays the dismissed one.
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(warning, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newVersionOutsideProductionIsLoggedOut() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // A higher installed version code makes Home see an upgrade; outside production that logs
        // out with a toast and empties the refresh token.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 88;
        openHome();
        assertEquals(context.getString(R.string.text_logout_message), ShadowToast.getTextOfLatestToast());
        assertEquals("", ConfigPreferences.getInstance().getRefreshToken(context));
    }

    @Test
    public void newVersionInProductionStaysSignedIn() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 88;
        Intent home = SignIn.signIn();
        // The one difference from the test above: production is stored after signing in and before
        // Home's setup, where the version check runs.
        ConfigPreferences.getInstance().setPulseProduction(context.getString(R.string.prod_environment), context);
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        assertFalse(ConfigPreferences.getInstance().getRefreshToken(context).isEmpty());
    }

    @Test
    public void helpShowsNotImplementedAndPrivacyOpensTheBrowser() throws Exception {
        HomeActivity home = openHome().get();
        // Help is a placeholder entry that only toasts.
        click(home, R.id.navigation_drawer_items_list_linearLayout_help_and_feedback);
        assertEquals(home.getString(R.string.not_implemented_text), ShadowToast.getTextOfLatestToast());
        click(home, R.id.navigation_drawer_items_list_linearLayout_privacy);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://privacy.example/privacy-policy/index.html", browser.getDataString());
    }

    @Test
    public void reconnectSendsLocksInstalledOfflineAndRevokesTheStoredSetupCard() throws Exception {
        HomeActivity home = openHome().get();
        ConfigPreferences.getInstance().setBooleanPref("Harbour Office", true, home); // its system registered before
        RecyclerView sites = home.findViewById(R.id.recycler_view_home);
        // Sites arrive from the server on another thread; waits until the list has laid out a row
        // to tap.
        await(() -> sites.getChildCount() > 0);
        sites.getChildAt(0).performClick(); // the site's devices screen registers ConnectionChangeReceiver
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Reused for direct HTTP calls so the server sees the same session as the app.
        String token = ConfigPreferences.getInstance().getAccentraToken(home);
        // Issues a configuration card for dev-111 on the server; its location is the URL the app
        // must later revoke.
        String card = request("POST", CONNECTOR + "/devices/dev-111/configuration-cards", token).getHeaderField("location");
        // Stores that card locally as the app's setup card, with the server URL from the POST as
        // its revoke target.
        home.device.saveRequestId("card-1", home);
        home.device.saveSetupCardStatus("card-1", "ISSUED", card, home);
        // Records dev-111 as installed and CONFIGURED while offline; this is what the reconnect
        // replay must send.
        home.persistentStorage2.saveInstalledLock("CONFIGURED", CONNECTOR + "/devices/dev-111", "dev-111", "0A1B2C99",
                "site-11", "PULSE", "1.2.3", home);
        // Signals that the network is back; the receiver registered by the devices screen then
        // sends the stored lock and revokes the card.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The card counts as revoked once its URL answers 404.
        await(() -> {
            try {
                return request("GET", card, token).getResponseCode() == 404;
            } catch (Exception e) {
                // The lambda can't throw checked exceptions; wrapping makes a failed request a
                // test error rather than another retry.
                throw new IllegalStateException(e);
            }
        });
        // The server's copy of dev-111 must now carry the status and serial number saved offline.
        await(() -> {
            try {
                String device = new String(request("GET", CONNECTOR + "/devices/dev-111", token).getInputStream()
                        .readAllBytes(), StandardCharsets.UTF_8);
                return device.contains("\"configurationStatus\":\"CONFIGURED\",\"serialNumber\":\"0A1B2C99\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
