/*
 * Drives the home screen under Robolectric against a stub server to check a site's device lists. A
 * test opens the home, taps a site, then reads the Pending and All devices tabs, their search and
 * type filter, the empty state of the All tab, and a device's detail screen with its menu and
 * reset confirmation. After each test the shared preferences are wiped and the SDK is reset, so
 * one test's session and receivers do not leak into the next.
 */
package app.configuration.devices;

import static com.assaabloy.stg.msf.config.android.home.HomeScreens.await;
import static com.assaabloy.stg.msf.config.android.home.HomeScreens.list;
import static com.assaabloy.stg.msf.config.android.home.HomeScreens.openHome;
import static com.assaabloy.stg.msf.config.android.home.HomeScreens.openSite;
import static com.assaabloy.stg.msf.config.android.home.HomeScreens.tap;
import static com.assaabloy.stg.msf.config.android.home.HomeScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.customviews.MaterialBetterSpinner;
import com.assaabloy.stg.msf.config.android.devicereset.DeviceConfigurationActivity;
import com.assaabloy.stg.msf.config.android.devicereset.DeviceDetailActivity;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkDeviceJobsTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** A site's device tabs, searching and filtering them, a device's details. */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest {

    /**
     * StubServer is started once before the first test and stopped after the last, so all tests of
     * the class share it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @After
    public void clearPreferences() {
        // ConfigPreferences keeps one SharedPreferences for the process: the session and site settings would reach later tests
        ConfigPreferences.getPrefs(ApplicationProvider.getApplicationContext()).edit().clear().commit();
        // the Homes of this test stay registered on the default bus otherwise, and a later test's site tap stops
        // their site tabs after Robolectric has forgotten the receivers those tabs registered
        PulseSdkDeviceJobsTest.resetSdk();
    }

    /**
     * Reads the tab labels with their counts, e.g. "Pending (1)" and "All devices (3)".
     */
    private static List<String> tabs(HomeActivity home) {
        return texts(home.findViewById(R.id.tab_layout));
    }

    /**
     * Takes the first text of each child the RecyclerView has laid out, so only attached rows
     * count, and header rows such as "1 device to reset" appear among the device names.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(texts(list.getChildAt(i)).get(0));
        }
        return names;
    }

    /** The devices the adapter displays (the pending list also has header rows). */
    private static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (LocksUpdatersDto device : ((LocksAdapter) list.getAdapter()).getDisplayedItems()) {
            names.add(device.getName());
        }
        return names;
    }

    /** Types the query; the adapter filters on a worker thread and redraws 200 ms after publishing. */
    private static void search(SearchView search, String query) throws InterruptedException {
        search.setQuery(query, false);
        // The real-time sleep gives the worker thread time to publish its result, and idling the
        // main looper for 300 ms then runs the redraw that waits 200 ms.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Riverside Campus has one pending device under a header row and three devices in all; after
     * going back, Harbour Office shows its own counts of 3 and 4, so the tabs are rebuilt for each
     * site.
     */
    @Test
    public void siteDevicesShowPendingAndAllTabsForEachSite() throws Exception {
        HomeActivity home = openHome();
        openSite(home, "Riverside Campus");
        assertEquals(List.of("Pending (1)", "All devices (3)"), tabs(home));
        assertEquals(List.of("1 device to reset", "Desk Updater"), names(list(home, ConfigurationTabFragment.class)));
        assertEquals(List.of("Desk Updater", "Lobby Updater", "Staff Entrance"), names(list(home, ConfigurationFragment.class)));

        home.onBackPressed();
        // Going back refills the home list asynchronously, and openSite taps a row of it, so the
        // test waits until the list has children.
        await(() -> ((RecyclerView) home.findViewById(R.id.recycler_view_home)).getChildCount() > 0);
        openSite(home, "Harbour Office");
        assertEquals(List.of("Pending (3)", "All devices (4)"), tabs(home));
        assertEquals(List.of("Archive", "Front Door", "Reception Updater", "Server Room"),
                names(list(home, ConfigurationFragment.class)));
    }

    @Test
    public void searchByNameOrLocationAndFilterByType() throws Exception {
        HomeActivity home = openHome();
        openSite(home, "Harbour Office");
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Opening the search action and idling the main looper lets the search view appear before
        // it is looked up by id.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = home.findViewById(R.id.search);
        search(search, "front");
        assertEquals(List.of("Front Door"), shown(list(home, ConfigurationTabFragment.class)));

        // Switches the search field to location: the text is set without filtering, and the item
        // click at position 1 is fired by hand as a user's pick would be, after which "basement"
        // finds Archive, whose location is Basement.
        MaterialBetterSpinner field = home.findViewById(R.id.search_select);
        field.setText(home.getString(R.string.location), false);
        field.getOnItemClickListener().onItemClick(null, null, 1, 1);
        search(search, "basement");
        assertEquals(List.of("Archive"), shown(list(home, ConfigurationTabFragment.class)));
        // Clears the query so the type filter below starts from the full list.
        search(search, "");

        // Opens the filter view, ticks the updater type and applies it; the 300 ms idle covers the
        // delayed redraw, after which only Reception Updater remains and the filter icon shows the
        // filled drawable.
        toolbar.getMenu().performIdentifierAction(R.id.filter, 0);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.updater).performClick();
        home.findViewById(R.id.apply_filter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of("Reception Updater"), shown(list(home, ConfigurationTabFragment.class)));
        assertEquals(R.drawable.filterfilled, shadowOf(toolbar.getMenu().findItem(R.id.filter).getIcon()).getCreatedFromResId());
    }

    /** An empty answer empties the All tab and its count; devices in a later answer replace the empty text. */
    @Test
    public void allTabShowsAnEmptyAnswerAndThenTheDevicesOfTheNextOne() throws Exception {
        HomeActivity home = openHome();
        openSite(home, "Harbour Office");
        RecyclerView list = list(home, ConfigurationFragment.class);
        // FragmentManager.findFragment walks up from the list view to the ConfigurationFragment
        // that owns it, so showEmpty and showDevices can be called on it directly.
        ConfigurationFragment all = FragmentManager.findFragment(list);
        // The displayed devices are copied first, so the list handed back later is separate from
        // whatever the adapter holds after showEmpty.
        List<LocksUpdatersDto> devices = new ArrayList<>(((LocksAdapter) list.getAdapter()).getDisplayedItems());

        all.showEmpty();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("All devices (0)", tabs(home).get(1));

        all.showDevices(devices);
        shadowOf(Looper.getMainLooper()).idle();
        // The empty text sits in the list's parent and is hidden again once devices arrive.
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.tv_no_devices).getVisibility());
    }

    @Test
    public void deviceDetailsOfferWhatTheDeviceAllowsAndConfirmBeforeConfiguring() throws Exception {
        HomeActivity home = openHome();
        // Visits Riverside Campus and returns before opening Harbour Office, so the detail is
        // reached after a site switch; the pager is then moved to index 1, the All devices tab,
        // where Archive is listed.
        openSite(home, "Riverside Campus");
        home.onBackPressed();
        await(() -> ((RecyclerView) home.findViewById(R.id.recycler_view_home)).getChildCount() > 0);
        openSite(home, "Harbour Office");
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        tap(list(home, ConfigurationFragment.class), "Archive");
        // Robolectric records the started activity instead of launching it; the recorded intent
        // carries the site details and is then used to build DeviceDetailActivity by hand.
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals("Main Building", ((SiteSystemDetails) details.getParcelableExtra("site_detail_object")).getSiteName());

        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, details).setup().get();
        // The details load asynchronously, so the test waits for the serial number field to fill
        // before it reads all texts.
        await(() -> !texts(detail.findViewById(R.id.serial_number_detail)).isEmpty());
        assertTrue(texts(detail.findViewById(android.R.id.content)).containsAll(List.of(
                "Archive", "Pending update", "Pulse", "Lock", "Basement", "P200", "0A1B2C3E", "No", "2.0.4", "Update device")));
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar_home)).getMenu();
        // Only visible menu items count as offered, in menu order.
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                offered.add(menu.getItem(i).getTitle().toString());
            }
        }
        assertEquals(List.of("Reconfigure device", "Reset device", "Update device", "Read audit trail", "Read diagnostics"), offered);

        shadowOf(detail).clickMenuItem(R.id.reset_device);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Clears earlier started activities so that the next one read is the one the confirm
        // button starts, which must be DeviceConfigurationActivity carrying the reset label as its
        // menuOperation extra.
        shadowOf(detail).clearNextStartedActivities();
        confirm.findViewById(R.id.positive_btn).performClick();
        Intent configure = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeviceConfigurationActivity.class.getName(), configure.getComponent().getClassName());
        assertEquals(detail.getString(R.string.reset_device), configure.getStringExtra("menuOperation"));
    }
}
