package app.configuration.devices;

import static com.assaabloy.stg.msf.config.android.home.HomeScreens.await;
import static com.assaabloy.stg.msf.config.android.home.HomeScreens.openHome;
import static com.assaabloy.stg.msf.config.android.home.HomeScreens.tap;
import static com.assaabloy.stg.msf.config.android.home.HomeScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void details() throws Exception {
        HomeActivity home = openHome();
        tap(home.findViewById(R.id.recycler_view_home), "Harbour Office");
        await(() -> ConfigurationFragment.deviceCount > 0 && ConfigurationTabFragment.deviceCount > 0);
        androidx.viewpager.widget.ViewPager pager = home.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView all = ConfigurationFragment.getInstance().getView().findViewById(R.id.recycler_view_installation);
        System.out.println("TEXTS " + texts(all));
        tap(all, "Server Room");
        android.content.Intent intent = shadowOf(home).getNextStartedActivity();
        System.out.println("OUT " + intent);
        com.assaabloy.stg.msf.config.android.devicereset.DeviceDetailActivity detail = org.robolectric.Robolectric.buildActivity(com.assaabloy.stg.msf.config.android.devicereset.DeviceDetailActivity.class, intent).setup().get();
        await(() -> detail.findViewById(R.id.progressBar_for_sites).getVisibility() != android.view.View.VISIBLE);
        System.out.println("TEXTS " + texts(detail.getWindow().getDecorView()));
        android.view.Menu menu = shadowOf(detail).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) System.out.println("OUT menu " + menu.getItem(i).getTitle() + " " + menu.getItem(i).isVisible());
        System.out.println("OUT audit " + com.assaabloy.stg.msf.config.android.utils.ConfigPreferences.getInstance().isShowAuditTrail(detail));
        shadowOf(detail).clickMenuItem(R.id.reset_device);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("OUT dialog " + d + " " + (d == null ? "" : texts(d.getWindow().getDecorView())));
    }

    @Test
    public void searchAndFilter() throws Exception {
        HomeActivity home = openHome();
        tap(home.findViewById(R.id.recycler_view_home), "Harbour Office");
        await(() -> ConfigurationFragment.deviceCount > 0 && ConfigurationTabFragment.deviceCount > 0);
        androidx.appcompat.widget.Toolbar toolbar = home.findViewById(R.id.toolbar);
        System.out.println("OUT icon " + toolbar.getMenu().findItem(R.id.filter).getIcon());
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.SearchView search = home.findViewById(R.id.search);
        search.setQuery("front", false);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        System.out.println("TEXTS " + texts(home.findViewById(R.id.main_activity_content_frame)));
        com.assaabloy.stg.msf.config.android.customviews.MaterialBetterSpinner spinner = home.findViewById(R.id.search_select);
        spinner.setText(home.getString(R.string.location), false);
        spinner.getOnItemClickListener().onItemClick(null, null, 1, 1);
        System.out.println("OUT spinner " + spinner.getText());
        search.setQuery("basement", false);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        System.out.println("TEXTS " + texts(home.findViewById(R.id.main_activity_content_frame)));
        search.setQuery("", false);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        toolbar.getMenu().performIdentifierAction(R.id.filter, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.CheckBox) home.findViewById(R.id.updater)).performClick();
        home.findViewById(R.id.apply_filter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        System.out.println("TEXTS " + texts(home.findViewById(R.id.main_activity_content_frame)));
        System.out.println("OUT icon " + shadowOf(toolbar.getMenu().findItem(R.id.filter).getIcon()).getCreatedFromResId() + " " + R.drawable.filterfilled);
    }

    @Test
    public void siteDevices() throws Exception {
        HomeActivity home = openHome();
        RecyclerView sites = home.findViewById(R.id.recycler_view_home);
        tap(sites, "Riverside Campus");
        await(() -> ConfigurationFragment.deviceCount > 0 && ConfigurationTabFragment.deviceCount > 0);
        System.out.println("TEXTS " + texts(home.findViewById(R.id.main_activity_content_frame)));
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sites2 = home.findViewById(R.id.recycler_view_home);
        await(() -> sites2.getAdapter().getItemCount() > 0);
        System.out.println("TEXTS " + texts(home.findViewById(R.id.main_activity_content_frame)));
        tap(sites2, "Harbour Office");
        Thread.sleep(2000);
        await(() -> false);
        System.out.println("TEXTS " + texts(home.findViewById(R.id.main_activity_content_frame)));
    }
}
