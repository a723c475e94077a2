/*
 * Hosts the main screen after login: a navigation drawer, a toolbar and one content frame into
 * which the sites list, site detail, search and settings fragments are swapped, with most swaps
 * pushed on the fragment back stack. Event-bus handlers react to a chosen site, a chosen device, a
 * token refresh, a network error and an SDK setup result, and update shared fields such as
 * siteDetails before changing fragments or starting another activity. onCreate binds views before
 * setting the title and building the drawer, since both use the bound views. Logging to a private
 * file starts once external-write permission is held. Sharing logs copies that file to external
 * storage, and a broadcast later deletes the copy. Logout clears preferences and local data, then
 * restarts the process at the splash screen.
 */
package com.assaabloy.stg.msf.config.android.home;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import config.endpoints.app.ui.main.views.settings.SettingsFragment;
import app.configuration.devices.SiteConfigurationFragment;

import com.assaabloy.mobilekeys.api.LorvoTorCallback;
import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.application.AppComponentHolder;
import com.assaabloy.stg.msf.config.android.base.BaseActivity;
import com.assaabloy.stg.msf.config.android.base.DeleteService;
import com.assaabloy.stg.msf.config.android.customviews.ScrimInsetsFrameLayout;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.SearchFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.SimpleSearchFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.OnDeviceSelect;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.devicereset.DeviceConfigurationActivity;
import com.assaabloy.stg.msf.config.android.devicereset.DeviceDetailActivity;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;
import com.assaabloy.stg.msf.config.android.home.sites.SitesFragment;
import com.assaabloy.stg.msf.config.android.home.sites.SitesPresenterImpl;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;
import com.assaabloy.stg.msf.config.android.login.LogoutListener;
import com.assaabloy.stg.msf.config.android.login.LogoutService;
import com.assaabloy.stg.msf.config.android.login.TokenRefreshEvent;
import com.assaabloy.stg.msf.config.android.splash.SplashActivity;
import com.assaabloy.stg.msf.config.android.utils.ActionBarUtils;
import com.assaabloy.stg.msf.config.android.utils.AndroidUiUtils;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.NetworkErrorEvent;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;
import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.assaabloy.stg.msf.pulse_sdk.seos.OnSeosSetup;
import com.assaabloy.stg.msf.pulse_sdk.storage.PreferenceHelper;
import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.scottyab.rootbeer.RootBeer;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

/**
 * Acts as the click listener for every drawer entry, wired in setupNavigationDrawer, and as the
 * LogoutListener that receives logout results.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, LogoutListener {

    /**
     * True while HomeActivity starts in a process relaunched after a requested restart (see
     * setRestartRequested); cleared once it resumes.
     */
    public static boolean isRestarting;

    /**
     * Set by the app component's inject call in onCreate or by HomeActivityMembersInjector; it
     * must be set before showSitesFragment hands it to the presenter.
     */
    protected @Inject
    RealmStorage persistentStorage2;
    /**
     * Recreated on each showSitesFragment; its adapter is what the search fragment filters.
     */
    private SitesFragment sitesFragment;
    /**
     * Set the first time a site is opened; handleBackNavigation calls resetToNormalMode on it when
     * a SearchFragment is current.
     */
    private SiteConfigurationFragment siteDetailFragment;
    private SimpleSearchFragment searchFragment;
    private Toolbar toolbar;

    private FrameLayout homeNavItem;
    private FrameLayout aboutNavItem;
    private FrameLayout logoutNavItem;
    private FrameLayout helpNavItem;

    private FrameLayout serialNumberNavItem;
    /**
     * Shown only while the advancedOperation preference is true; see updateUpgradeVisibility.
     */
    private FrameLayout upgradeNavItem;

    private FrameLayout privacyNavItem;
    private FrameLayout shareLogsNavItem;

    private LinearLayout navEntriesRoot;

    private ScrimInsetsFrameLayout navDrawerRoot;
    private DrawerLayout drawerLayout;
    private TextView titleText;
    private CoordinatorLayout snackbarContainer;
    /**
     * The last chosen site system, set by the SiteSystemHolder and OnDeviceSelect handlers and
     * read by showSiteDetailFragment and saveSiteUrl.
     */
    private SiteSystemDetails siteDetails;
    /**
     * The external copy of the log, set by copyLogsToExternal and deleted by logDeleteReceiver or
     * on logout.
     */
    private File logcatFile;
    /**
     * The running logcat child process; while it is non-null startLogcat does nothing, and
     * onDestroy destroys it.
     */
    private Process logcatProcess;
    private PulseSdkBuilder pulseSdkBuilder;


    /**
     * Handles one share: it deletes the external log copy, unregisters itself and stops
     * DeleteService, so each share must register it again, as shareLogs does.
     */
    private BroadcastReceiver logDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logcatFile.delete();
            unregisterReceiver(logDeleteReceiver);
            stopService(new Intent(context, DeleteService.class));
        }
    };
    /**
     * While this static flag is false, each onResume runs checkVersionAndLogout.
     */
    public static boolean versionChecked = false;

    /**
     * Logs out only when all three hold: the version code is above 87, the stored environment
     * differs, ignoring case, from the production environment string, and advanced login is off.
     * For example, version 90 on a non-production environment without advanced login logs out,
     * while version 87 never does. Any exception is swallowed, so onResume carries on.
     */
    private void checkVersionAndLogout() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pInfo.versionCode;

            if (versionCode > 87) {
                String environment = getResources().getString(R.string.prod_environment);
                if (!environment.equalsIgnoreCase(ConfigPreferences.getInstance().getPulseProduction(this))) {
                    if (!ConfigPreferences.getInstance().isAdvancedLoginEnabled(this)) {
                        onLogoutSucceeded();
                    }
                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Returns an empty string instead of throwing when the package lookup fails; the result goes
     * into the log-share message text.
     */
    private String getVersionName() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException ex) {

        }
        if (pInfo == null) {
            return "";
        }
        return pInfo.versionName;
    }

    /**
     * Sends the external logcat.txt as a stream with a subject and a body holding the app version
     * and environment, through a chooser. copyLogsToExternal must have written that file first.
     */
    private void sendLogs() {
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), "logcat.txt"));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@logs.example"});
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Application Logs");
        intent.putExtra(Intent.EXTRA_TEXT, "This is not an official support channel, for official support please contact your local administrator." + "\n\nDescribe your issue: \n\n" + "App Version: " + getVersionName() + "\n\nEnvironment: " + ConfigPreferences.getInstance().getPulseProduction(this));
        startActivity(Intent.createChooser(intent, "Send logs.."));
    }

    private void setupNavigationDrawer() {
        androidx.appcompat.app.ActionBarDrawerToggle drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this,
                drawerLayout, toolbar,
                R.string.navigation_drawer_opened, R.string.navigation_drawer_closed
        ) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Passing 0 instead of slideOffset keeps the toggle icon from animating while
                // dragging. bringToFront keeps the drawer drawn above the content, and each slide
                // refreshes the menu and the upgrade entry.
                super.onDrawerSlide(drawerView, 0);
                drawerView.bringToFront();
                HomeActivity.this.invalidateOptionsMenu();
                updateUpgradeVisibility();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                HomeActivity.this.invalidateOptionsMenu();
                updateUpgradeVisibility();
            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        int max;
        int maxWidth;
        // The drawer width is the screen width minus one action-bar height, capped at the
        // max-width dimension. For example, a 1080 px screen with a 168 px bar gives 912 px; if
        // the dimension is 840 px, the drawer is 840 px wide.
        max = AndroidUiUtils.getScreenWidth(this) - ActionBarUtils.getActionBarHeight(this, android.R.attr.actionBarSize);
        maxWidth = getResources().getDimensionPixelSize(R.dimen.navigation_drawer_max_width);
        navDrawerRoot.getLayoutParams().width = Math.min(max, maxWidth);


        aboutNavItem.setOnClickListener(this);
        helpNavItem.setOnClickListener(this);
        homeNavItem.setOnClickListener(this);
        logoutNavItem.setOnClickListener(this);
        serialNumberNavItem.setOnClickListener(this);
        upgradeNavItem.setOnClickListener(this);
        privacyNavItem.setOnClickListener(this);
        shareLogsNavItem.setOnClickListener(this);
    }

    /**
     * Inflates the search menu and hides its filter item. The search action adds a
     * SimpleSearchFragment over the current content, not replacing it, puts it on the back stack,
     * and hides the toolbar.
     */
    private void setupSearchMenu() {
        toolbar.inflateMenu(R.menu.search_menu);
        MenuItem filter = toolbar.getMenu().findItem(R.id.filter);
        filter.setVisible(false);
        toolbar.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {
                case R.id.action_search:
                    searchFragment = SimpleSearchFragment.newInstance(HomeActivity.this);
                    androidx.fragment.app.FragmentTransaction searchTransaction = getSupportFragmentManager().beginTransaction();
                    searchTransaction.add(R.id.main_activity_content_frame, searchFragment, SimpleSearchFragment.class.getSimpleName());
                    searchTransaction.addToBackStack(null);
                    searchTransaction.commit();
                    // The search filters the sites list adapter; sitesFragment is set by
                    // showSitesFragment in onCreate, before any menu click can arrive.
                    searchFragment.setSearchFilter(sitesFragment.getAdapter());
                    hideToolbar();
                    break;

                default:
                    break;
            }

            // Every menu click is reported as consumed, including ids this switch ignores.
            return true;
        });
    }

    /**
     * Called on each drawer slide and open, so the entry reflects a preference changed elsewhere;
     * a missing preference defaults to false and hides it.
     */
    private void updateUpgradeVisibility() {
        SharedPreferences prefs = ConfigPreferences.getPrefs(this);
        if (prefs.getBoolean("advancedOperation", false)) {
            upgradeNavItem.setVisibility(View.VISIBLE);
        } else {
            upgradeNavItem.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the deletion receiver and service are set up, the log is copied, and only a
     * successful copy opens the chooser. A failed copy shows a toast instead.
     */
    private void shareLogs() {
        registerLogDeleteReceiver();
        try {
            copyLogsToExternal();
        } catch (IOException e) {
            Toast.makeText(this, "Unable to copy logs", Toast.LENGTH_SHORT).show();
            return;
        }
        sendLogs();
    }

    /**
     * Replaces the content frame with a new SitesFragment that slides in from the left, records it
     * on the back stack under its class name, and pairs it with a new SitesPresenterImpl built
     * from home, the fragment and the injected storage. The presenter is not kept in a field.
     */
    private void showSitesFragment() {
        sitesFragment = SitesFragment.newInstance(this);
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pull_from_left, R.anim.push_to_right);
        fragmentTransaction.replace(R.id.main_activity_content_frame, sitesFragment, SitesFragment.class.getSimpleName());
        fragmentTransaction.addToBackStack(SitesFragment.class.getSimpleName());
        fragmentTransaction.commit();
        new SitesPresenterImpl(home, sitesFragment, persistentStorage2);
    }

    /**
     * Passes siteDetails as the site_detail_object argument, then replaces the content with enter,
     * exit and pop animations. The back-stack entry is named after SiteConfigurationFragment,
     * which is the name the String event handler pops back to.
     */
    private void showSiteDetailFragment() {
        siteDetailFragment = SiteConfigurationFragment.newInstance(this);
        Bundle argus = new Bundle();
        argus.putParcelable("site_detail_object", siteDetails);
        siteDetailFragment.setArguments(argus);

        androidx.fragment.app.FragmentTransaction siteFragmentTransaction = getSupportFragmentManager().beginTransaction();
        siteFragmentTransaction.setCustomAnimations(R.anim.pull_from_right,
                R.anim.push_to_left, R.anim.pull_from_left, R.anim.push_to_right);
        siteFragmentTransaction.replace(R.id.main_activity_content_frame, siteDetailFragment, SiteConfigurationFragment.class.getSimpleName());
        siteFragmentTransaction.addToBackStack(SiteConfigurationFragment.class.getSimpleName());
        siteFragmentTransaction.commit();
    }

    /**
     * onDestroy undoes both steps: it stops the service and unregisters the receiver, ignoring the
     * error when the receiver has already unregistered itself.
     */
    private void registerLogDeleteReceiver() {
        registerReceiver(logDeleteReceiver, new IntentFilter(
                "com.countdown_br"));
        startService(new Intent(this, DeleteService.class));
    }

    /**
     * Starts a logcat child process that writes to ConfigTestLogs/logcat.txt under the app files
     * directory, creating the directory if needed. An existing process makes repeated calls, from
     * the permission result or setup events, do nothing. A failure to start is ignored and leaves
     * logcatProcess null, so a later call tries again.
     */
    private void startLogcat() {
        if (logcatProcess != null) {
            return;
        }

        File baseDirectory = new File(getFilesDir(), "ConfigTestLogs");
        if (!baseDirectory.exists()) {
            baseDirectory.mkdir();
        }

        try {
            final File outputFile = new File(baseDirectory, "logcat.txt");
            logcatProcess = Runtime.getRuntime().exec("logcat -f " + outputFile.getAbsolutePath());
        } catch (Exception ex) {

        }

    }

    private String getBaseUrl(String href) {
        String baseUrl = "";
        try {
            URL transformUrl = new URL(href);
            baseUrl = String.format("%s://%s", transformUrl.getProtocol(), transformUrl.getHost());
            Log.e("accentraenv", baseUrl);
        } catch (MalformedURLException e) {
        }
        return baseUrl;

    }

    /**
     * Stores the chosen site and saves its name. Unless a boolean preference keyed by that system
     * name is already true, it registers the base URL of the site's first link. A site with no
     * links skips registration, and the site detail opens in every case.
     */
    @Subscribe
    public void onEventMainThread(SiteSystemHolder event) {
        siteDetails = event.systemDetails;
        hideToolbar();
        Log.e("EAC:", "onEventMainThread:" + siteDetails.getSystemName());
        ConfigPreferences.getInstance().setSystemName(siteDetails.getSystemName(), this);
        if (!(ConfigPreferences.getInstance().getBooleanPref(siteDetails.getSystemName(), this))) {
            if (!siteDetails.getListLink().isEmpty()) {
                Link confLink = siteDetails.getListLink().get(0);
                Log.e("EAC:", "onEventMainThread:OnSiteSelect:" + getBaseUrl(confLink.getHref()));
                saveSiteUrl(getBaseUrl(confLink.getHref()), this);
            }
        }
        showSiteDetailFragment();
    }

    /**
     * onLogoutFailed posts this event on a 401; the user is sent back to the splash screen and
     * this activity finishes.
     */
    @Subscribe
    public void onEventMainThread(TokenRefreshEvent event) {
        Log.e("Environment:", "onEventMainThread");
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * Any String event pops every entry above the topmost SiteConfigurationFragment entry and
     * keeps that entry itself, because the flag is 0. If no such entry exists, nothing is popped.
     */
    @Subscribe
    public void onEventMainThread(String event) {
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(SiteConfigurationFragment.class.getSimpleName(), 0);
    }

    @Subscribe
    public void onEventMainThread(NetworkErrorEvent event) {
        Toast.makeText(HomeActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * A successful setup checks the log permission again, so logging can start even if the delayed
     * check in onCreate ran earlier without permission.
     */
    @Subscribe
    public void onEventMainThread(OnSeosSetup pulse) {
        if (pulse.isSeosSetupSuccess) {
            ensureLogPermission();
        }
    }


    /**
     * In pandora_mode (matched ignoring case), opens DeviceDetailActivity with the device and the
     * site as extras. In any other mode it only hides the toolbar, though siteDetails is still
     * updated.
     */
    @Subscribe
    public void onEventMainThread(OnDeviceSelect event) {
        LocksUpdatersDto lockAndUpdater = event.lockAndUpdater;
        siteDetails = event.siteSystem;
        if (ConfigPreferences.getInstance().getAppMode(this).equalsIgnoreCase("pandora_mode")) {
            Intent intent = new Intent(this, DeviceDetailActivity.class);
            intent.putExtra("deviceModelObject", lockAndUpdater);
            intent.putExtra("site_detail_object", siteDetails);
            startActivity(intent);
            HomeActivity.this.overridePendingTransition(R.anim.pull_from_right, R.anim.push_to_left);
        } else {
            hideToolbar();
        }
    }

    /**
     * Uses siteDetails for the system name, so the caller must set it first.
     */
    private void saveSiteUrl(final String baseUrl, final Context context) {
        deviceConfiguration.registerSystem(siteDetails.getSystemName(), baseUrl, context);
    }

    private void setToolbarTitle(String title) {
        if (toolbar != null) {
            setTitleText(title);
        }
    }

    /**
     * Blanks the toolbar's own title so only titleText shows, and resets its layout to wrap
     * content with no margins. The toolbar is then passed to selectDrawerEntry: unless the toolbar
     * carries the special tag, no drawer child matches it, so every entry is deselected and the
     * drawer closes.
     */
    private void setTitleText(String title) {
        toolbar.setTitle("");
        titleText.setText(title);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, 0, 0, 0);
        titleText.setLayoutParams(textParams);
        selectDrawerEntry(toolbar);
    }

    /**
     * Starts logging when external-write permission is held. Otherwise, on API 23 and later, it
     * requests the permission with code 0, and onRequestPermissionsResult continues from there;
     * below API 23 nothing further happens.
     */
    private void ensureLogPermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        } else {
            startLogcat();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Logging starts only for request code 0 with a granted first result. An empty result,
        // such as a dismissed dialog, or any other code shows the denied toast.
        if (requestCode == 0
                && (grantResults.length > 0)
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            startLogcat();
        } else {
            Toast.makeText(this, getString(R.string.text_permission_denied), Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The restart state only lasts until the first resume.
        isRestarting = false;
        if (!versionChecked) {
            checkVersionAndLogout();
        }

    }

    /**
     * When RootBeer reports a rooted device, shows a warning that cannot be cancelled. Only
     * tapping its button records rootChecked, so onCreate schedules the warning again on each
     * launch until then.
     */
    private void showRootWarning() {
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            Log.e("Root", "Yes");
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_warning);
            dialog.setTitle(R.string.text_warning);
            dialog.setCancelable(false);

            TextView message = (TextView) dialog.findViewById(R.id.btn_ok);

            message.setOnClickListener(v -> {
                ConfigPreferences.getInstance().setRootChecked(true, HomeActivity.this);
                dialog.dismiss();
            });

            dialog.show();

        }
    }

    /**
     * Runs before the system back pops anything, so the local sitesFragment, which shadows the
     * field, holds whatever fragment is currently in the frame. It restores toolbar state for that
     * fragment type. With one back-stack entry and no SearchFragment current, it finishes the
     * activity, so back on the last entry closes the screen instead of leaving the frame empty.
     */
    private void handleBackNavigation() {
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment sitesFragment = fragmentManager.findFragmentById(R.id.main_activity_content_frame);
        if (sitesFragment instanceof SitesFragment) {
            showHomeToolbar();
        }

        if (sitesFragment instanceof SettingsFragment) {
            titleText.setText(getString(R.string.home));
            MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
            searchItem.setVisible(true);
        }

        boolean isSearchFragmentActive = sitesFragment instanceof SearchFragment;
        if (isSearchFragmentActive) {
            siteDetailFragment.resetToNormalMode();
        }

        if (sitesFragment instanceof SimpleSearchFragment) {
            searchFragment.clearQuery();
            showHomeToolbar();
        }

        if (!isSearchFragmentActive && fragmentManager.getBackStackEntryCount() == 1) {
            finish();
        }
    }

    /**
     * Copies the private log to logcat.txt in external storage in 1444-byte chunks. If the private
     * file does not exist, nothing is written, but logcatFile still points to the external path.
     */
    private void copyLogsToExternal() throws IOException {
        logcatFile = new File(android.os.Environment
                .getExternalStorageDirectory(), "logcat.txt");

        String filePath = getFilesDir() + "/ConfigTestLogs/logcat.txt";

        FileInputStream in = null;
        FileOutputStream out = null;

        try {

            if (new File(filePath).exists()) {
                in = new FileInputStream(filePath);
                out = new FileOutputStream(logcatFile);

                byte[] buffer = new byte[1444];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception ex) {
            // copy failures are passed on; the streams are still closed below
            throw ex;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Queues one pop for each entry counted at the start; for example, three entries queue three
     * pops. In onClick, the fresh sites entry that showSitesFragment adds is queued after these
     * pops.
     */
    private void popAllBackStack() {
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < count; ++i) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Unless the view is tagged nav_drawer_special_entry, only a child tagged
     * nav_drawer_main_entry that is this exact view is marked selected, and every other child is
     * cleared. The drawer closes in every case.
     */
    private void selectDrawerEntry(View view) {
        if (view.getTag() == null || !view.getTag().equals("nav_drawer_special_entry")) {
            for (int i = 0; i < navEntriesRoot.getChildCount(); ++i) {
                View nextView = navEntriesRoot.getChildAt(i);
                boolean isMainEntry = nextView.getTag() != null && nextView.getTag().equals("nav_drawer_main_entry");
                nextView.setSelected(isMainEntry && nextView == view);
            }
        }
        drawerLayout.closeDrawer(Gravity.START);
    }

    private void hideToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Brings back the toolbar that hideToolbar removed, titled for settings; showHomeToolbar does
     * the same with the home title.
     */
    public void showSettingsToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.nav_drawer_setting));
    }

    public void showHomeToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.home));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Runs before super so it can inspect the fragment about to be popped; if it calls finish,
        // super still runs afterwards.
        handleBackNavigation();
        super.onBackPressed();
    }

    /**
     * Installs a VM policy whose only penalty is writing to the log.
     */
    private void enableStrictMode() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.penaltyLog();
        StrictMode.setVmPolicy(builder.build());
    }

    @Override
    public void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.pull_from_left, R.anim.push_to_right);
    }

    @Override
    public void onDestroy() {
        // Tears down what log sharing and logging started; unregistering is guarded because the
        // receiver may already be unregistered.
        stopService(new Intent(this, DeleteService.class));
        try {
            unregisterReceiver(logDeleteReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        if (logcatProcess != null) {
            logcatProcess.destroy();
        }
        if (pulseSdkBuilder != null)
            pulseSdkBuilder.destroy();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Content transitions must be requested before super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        enableStrictMode();
        // Reads and then clears the restart request, so only the first creation after a requested
        // restart sees isRestarting true.
        isRestarting = ConfigPreferences.getInstance().isRestartRequested(this);
        ConfigPreferences.getInstance().setRestartRequested(false, this);

        // Injection comes before showSitesFragment, which passes persistentStorage2 to the
        // presenter.
        AppComponentHolder.getAppComponent().inject(this);
        setContentView(R.layout.home_layout);
        bindViews();
        setToolbarTitle(getString(R.string.home));
        showSitesFragment();
        setupNavigationDrawer();

        pulseSdkBuilder = PulseSdkBuilder.getInstance(this);
        pulseSdkBuilder.setAppVersion(AndroidUiUtils.getVersion());
        pulseSdkBuilder.setDebug(true);

        // Both the permission check and the root warning wait 2000 ms after creation; the root
        // warning is scheduled only while rootChecked is unset.
        new Handler().postDelayed(() -> {
            ensureLogPermission();
        }, 2000);

        if (!ConfigPreferences.getInstance().isRootChecked(this)) {
            new Handler().postDelayed(() -> {
                showRootWarning();
            }, 2000);
        }

    }


    /**
     * Must run after setContentView. It ends by inflating the search menu, which needs the toolbar
     * found first.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_home);
        homeNavItem = (FrameLayout) findViewById(R.id.navigation_drawer_items_list_linearLayout_home);
        aboutNavItem = (FrameLayout) findViewById(R.id.navigation_drawer_items_list_linearLayout_about);
        logoutNavItem = (FrameLayout) findViewById(R.id.navigation_drawer_items_list_linearLayout_logout);
        helpNavItem = (FrameLayout) findViewById(R.id.navigation_drawer_items_list_linearLayout_help_and_feedback);
        serialNumberNavItem = (FrameLayout) findViewById(R.id.navigation_drawer_items_list_linearLayout_read_serial_number);
        upgradeNavItem = (FrameLayout) findViewById(R.id.navigation_drawer_items_list_linearLayout_upgrade);
        privacyNavItem = (FrameLayout) findViewById(R.id.navigation_drawer_items_list_linearLayout_privacy);
        shareLogsNavItem = (FrameLayout) findViewById(R.id.navigation_drawer_items_list_linearLayout_share_logs);
        navEntriesRoot = (LinearLayout) findViewById(R.id.navigation_drawer_linearLayout_entries_root_view);
        navDrawerRoot = (ScrimInsetsFrameLayout) findViewById(R.id.main_activity_navigation_drawer_rootLayout);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_activity_DrawerLayout);
        titleText = (TextView) findViewById(R.id.tv_title);
        snackbarContainer = (CoordinatorLayout) findViewById(R.id.bottom_snackbar);
        setupSearchMenu();

    }

    @Override
    public void onClick(View view) {


        // Tapping the entry that is already selected only closes the drawer.
        if (view.isSelected()) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        selectDrawerEntry(view);
        switch (view.getId()) {
            case R.id.navigation_drawer_items_list_linearLayout_home:
                titleText.setText(getString(R.string.home));
                // Clears the whole back stack before showing a fresh sites list, so the next back
                // from there finishes the activity.
                popAllBackStack();
                showSitesFragment();
                break;

            case R.id.navigation_drawer_items_list_linearLayout_about:
                MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
                searchItem.setVisible(false);
                androidx.fragment.app.FragmentTransaction settingsFragTx = getSupportFragmentManager().beginTransaction();
                // Adds the settings screen over the current content, not replacing it, with search
                // hidden until handleBackNavigation restores it.
                settingsFragTx.add(R.id.main_activity_content_frame, SettingsFragment.newInstance());
                settingsFragTx.addToBackStack(SettingsFragment.class.getSimpleName());
                settingsFragTx.commit();
                break;

            case R.id.navigation_drawer_items_list_linearLayout_help_and_feedback:
                Toast.makeText(this, getString(R.string.not_implemented_text), Toast.LENGTH_SHORT).show();
                break;

            case R.id.navigation_drawer_items_list_linearLayout_logout: {
                // Hands off to LogoutService with this activity; the outcome arrives in
                // onLogoutSucceeded or onLogoutFailed.
                new LogoutService(this).logout(this);
                break;
            }

            case R.id.navigation_drawer_items_list_linearLayout_privacy:
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://privacy.example/privacy-policy/index.html")));
                break;
            // Upgrade and serial-number reading open the same activity, told apart by a boolean
            // extra.
            case R.id.navigation_drawer_items_list_linearLayout_upgrade: {
                Intent intent = new Intent(this, DeviceConfigurationActivity.class);
                intent.putExtra("isadapterupgrade", true);
                startActivity(intent);
                HomeActivity.this.overridePendingTransition(R.anim.pull_from_right, R.anim.push_to_left);
                break;
            }

            case R.id.navigation_drawer_items_list_linearLayout_read_serial_number: {
                Intent intent = new Intent(this, DeviceConfigurationActivity.class);
                intent.putExtra("isReadSerialNo", true);
                startActivity(intent);
                HomeActivity.this.overridePendingTransition(R.anim.pull_from_right, R.anim.push_to_left);
                break;
            }

            case R.id.navigation_drawer_items_list_linearLayout_share_logs: {
                shareLogs();
                break;
            }

        }
    }

    /**
     * Also reached from checkVersionAndLogout. It clears preferences, requests endpoint
     * unregistration, clears the database, deletes the external log copy and restarts the process
     * at the splash screen. The restart is triggered without waiting for the unregistration
     * callback. Any exception is logged and skips the remaining steps.
     */
    @Override
    public void onLogoutSucceeded() {
        try {
            Toast.makeText(HomeActivity.this, R.string.text_logout_message, Toast.LENGTH_SHORT).show();

            ConfigPreferences.getInstance().clearPreferences(this);

            pulseSdkBuilder.getSeosCommunication().getLorvoTor().unregisterEndpoint(new LorvoTorCallback() {
                @Override
                public void handleLorvoTorTransactionCompleted() {
                    // Runs only when unregistration completes; it resets the install flag, the
                    // SDK-initialized flag and the stored id. A failed unregistration changes
                    // nothing.
                    ConfigPreferences.getInstance().setSecureAppInstalled(false, HomeActivity.this);
                    PreferenceHelper.getInstance(HomeActivity.this).setSdkInitialized(false);
                    try {
                        ConfigPreferences.getInstance().setSeosId("", HomeActivity.this);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void handleLorvoTorTransactionFailed(LorvoTorException e) {

                }
            });
            HomeActivity.this.device.clearDatabase(HomeActivity.this);

            try {
                if (logcatFile != null && logcatFile.exists())
                    logcatFile.delete();
            } catch (Exception ex) {

            }


            ProcessPhoenix.triggerRebirth(HomeActivity.this, new Intent(HomeActivity.this, SplashActivity.class));

        } catch (Exception ex) {
            Log.e("error", "" + ex);
        }
    }

    @Override
    public void onLogoutFailed(int status) {
        // A 401 posts TokenRefreshEvent, which sends the user to the splash screen; any other
        // status shows a long snackbar in the bottom container.
        if (status == 401) {
            Log.e("Environement:", "logoutFailed");
            eventBus.post(new TokenRefreshEvent());
        } else
            Snackbar.make(snackbarContainer, R.string.logout_error_msg, Snackbar.LENGTH_LONG).show();
    }
}
