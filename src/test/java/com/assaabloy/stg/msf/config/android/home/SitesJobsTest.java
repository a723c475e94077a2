/*
 * Checks the Home sites list against the sites StubServer returns. It covers the rows shown
 * online, the same rows shown again from storage when the network is gone, and the empty state
 * when a site has no related link. It also covers narrowing by search and tapping a site to
 * register its system. Tests use HomeScreens to open Home, read row texts and tap rows, and
 * searchSites to drive the toolbar search. After each test the preferences are wiped and the pulse
 * SDK reset.
 */
package com.assaabloy.stg.msf.config.android.home;

import static com.assaabloy.stg.msf.config.android.home.HomeScreens.await;
import static com.assaabloy.stg.msf.config.android.home.HomeScreens.openHome;
import static com.assaabloy.stg.msf.config.android.home.HomeScreens.tap;
import static com.assaabloy.stg.msf.config.android.home.HomeScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.configuration.devices.SiteConfigurationFragment;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.home.sites.SitesDto;
import com.assaabloy.stg.msf.config.android.home.sites.SitesFragment;
import com.assaabloy.stg.msf.config.android.home.sites.SitesPresenterImpl;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkDeviceJobsTest;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StubServer;

/** The sites list (online and offline), searching it, opening a site. */
@RunWith(RobolectricTestRunner.class)
public class SitesJobsTest {

    /**
     * Row texts in layout order, each row as site name, customer and pending count; Harbour Office
     * shows on two rows, with counts 3 and 2.
     */
    private static final List<String> SITES = List.of(
            "Harbour Office", "Harbour Property Management", "3",
            "Harbour Office", "Harbour Property Management", "2",
            "Riverside Campus", "Harbour Property Management", "1");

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
     * Opens the toolbar search, types the query without submitting, then waits until the adapter
     * holds exactly rows items.
     */
    private static RecyclerView searchSites(HomeActivity home, String query, int rows) throws Exception {
        ((Toolbar) home.findViewById(R.id.toolbar_home)).getMenu().performIdentifierAction(R.id.action_search, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((SearchView) home.findViewById(R.id.search)).setQuery(query, false);
        RecyclerView sites = home.findViewById(R.id.recycler_view_home);
        // Each round also advances the looper 200 ms, so a filter that runs after a delay gets to
        // finish.
        await(() -> { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); return sites.getAdapter().getItemCount() == rows; });
        // Lets the filtered rows lay out before the caller reads their texts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        return sites;
    }

    @Test
    public void sitesListShowsEachSiteWithCustomerAndPendingCountAndOfflineTheStoredOnes() throws Exception {
        HomeActivity home = openHome();
        assertEquals(SITES, texts(home.findViewById(R.id.recycler_view_home)));

        // With no active network, the reload from the drawer's Home entry falls back to the stored
        // sites and toasts network_error.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.navigation_drawer_items_list_linearLayout_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SITES, texts(home.findViewById(R.id.recycler_view_home)));
        assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sitesWithoutARelatedLinkShowTheEmptyState() throws Exception {
        HomeActivity home = openHome();
        SitesFragment fragment = (SitesFragment) home.getSupportFragmentManager().findFragmentByTag(SitesFragment.class.getSimpleName());
        // Built directly, with a SiteSyncService given nulls; the site passed in has only a self
        // link, so the fragment's single text is no_config_title.
        new SitesPresenterImpl(new SiteSyncService(null, null), fragment, home.persistentStorage2)
                .fetchRelatedLinks(new Gson().fromJson("{\"links\":[{\"rel\":\"self\",\"href\":\"https://h.example/site\"}]}", SitesDto.class), home);
        assertEquals(List.of(home.getString(R.string.no_config_title)), texts(fragment.getView()));
    }

    @Test
    public void searchNarrowsTheSitesToMatchingNames() throws Exception {
        HomeActivity home = openHome();
        // Uppercase RIVER still matches Riverside Campus; one row stays, the last three texts of
        // SITES.
        RecyclerView sites = searchSites(home, "RIVER", 1);
        assertEquals(SITES.subList(6, 9), texts(sites));
    }

    @Test
    public void tappingASiteRegistersItsSystemAndOpensItsDevices() throws Exception {
        HomeActivity home = openHome();
        tap(searchSites(home, "river", 1), "Riverside Campus");
        // Registration stores an inventory code under the site name; waiting for it means the
        // server's reply has arrived.
        await(() -> !ConfigPreferences.getInstance().getInvCode("Riverside Campus", home).isEmpty());

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_activity_content_frame)
                instanceof SiteConfigurationFragment);
        assertEquals(List.of("Harbour Property Management", "Library"),
                texts(home.findViewById(R.id.toolbar)).subList(0, 2));
        // the tapped site's own audit-trail setting (its system has none), not the first row's
        assertFalse(ConfigPreferences.getInstance().isShowAuditTrail(home));
    }
}
