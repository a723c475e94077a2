package com.assaabloy.stg.msf.config.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.base.DeleteService;
import com.assaabloy.stg.msf.config.android.login.SignIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimerTask;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawerJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    private static ActivityController<HomeActivity> openHome() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, SignIn.signIn()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return home;
    }

    private static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsSwitchShowsAndHidesTheUpgradeEntry() throws Exception {
        HomeActivity home = openHome().get();
        View upgrade = home.findViewById(R.id.navigation_drawer_items_list_linearLayout_upgrade);
        DrawerLayout drawer = home.findViewById(R.id.main_activity_DrawerLayout);
        click(home, R.id.navigation_drawer_items_list_linearLayout_about);
        Switch advanced = home.findViewById(R.id.advancedOperation);
        advanced.performClick();
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        drawer.closeDrawer(GravityCompat.START, false);
        advanced.performClick();
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, upgrade.getVisibility());
    }

    @Test
    public void shareLogsSendsTheCopiedLogAndDeleteServiceRemovesIt() throws Exception {
        ActivityController<HomeActivity> controller = openHome();
        HomeActivity home = controller.get();
        File log = new File(new File(home.getFilesDir(), "ConfigTestLogs"), "logcat.txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "log line".getBytes(StandardCharsets.UTF_8));
        click(home, R.id.navigation_drawer_items_list_linearLayout_share_logs);
        File copy = new File(Environment.getExternalStorageDirectory(), "logcat.txt");
        assertEquals("log line", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        System.out.println("STREAM " + send.getParcelableExtra(Intent.EXTRA_STREAM) + " " + send.getStringExtra(Intent.EXTRA_TEXT));
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(DeleteService.class.getName(), service.getComponent().getClassName());
        controller.pause().stop();
        DeleteService deleteService = Robolectric.buildService(DeleteService.class, service).create().get();
        java.lang.reflect.Field task = DeleteService.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(deleteService)).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(copy.exists());
        controller.restart().resume().pause();
    }

    @Test
    public void helpShowsNotImplementedAndPrivacyOpensTheBrowser() throws Exception {
        HomeActivity home = openHome().get();
        click(home, R.id.navigation_drawer_items_list_linearLayout_help_and_feedback);
        assertEquals(home.getString(R.string.not_implemented_text), ShadowToast.getTextOfLatestToast());
        click(home, R.id.navigation_drawer_items_list_linearLayout_privacy);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());
    }
}
