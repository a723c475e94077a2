/*
 * Drives the app screen by screen under Robolectric and prints what each screen shows. Robolectric
 * records started activities instead of launching them, so run starts each screen from the intent
 * the previous one recorded. print walks the view tree for visible texts and any new toasts.
 * StubServer is started once for the class and stopped after it, and each step idles the main
 * looper so posted work settles before texts are read.
 */
package com.assaabloy.stg.msf.config.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.assaabloy.stg.msf.config.android.login.HostKeyStore;
import com.assaabloy.stg.msf.config.android.login.LoginActivity;
import com.assaabloy.stg.msf.config.android.login.SignIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The README's start command (not a test: surefire's default includes skip it; run it with -Dtest=StartApp).
 * Starts the servers' stand-in and runs the app in Robolectric from the manifest's launcher the way a user
 * goes: Splash, environment selection (Login), the sign-in page (the browser's part done as SignIn does it),
 * Home with the sites from the stand-in. Prints each screen's visible texts as it goes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Counts the toasts print has already written out, so each call prints only the toasts shown
     * since the last call.
     */
    private int toasts;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void run() throws Exception {
        HostKeyStore.install();
        Activity splash = show(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Advances the looper clock 600 ms so that work the splash screen posted with a delay up
        // to then runs before its next started screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Activity environment = show(shadowOf(splash).getNextStartedActivity());
        click(environment, R.id.login_here);
        LoginActivity login = (LoginActivity) show(shadowOf(environment).getNextStartedActivity());
        // The login screen's content view must have a WebView as its first child, or the cast
        // fails. The URL it last loaded is printed in place of a browser.
        System.out.println("  (browser: loads " + shadowOf((android.webkit.WebView) ((ViewGroup) login
                .findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl() + ")");
        // Home is not printed here; it is printed below, once its sites have loaded.
        Activity home = start(SignIn.signIn(login));
        // Home counts as loaded once its progress bar is no longer shown.
        SignIn.await(() -> !home.findViewById(R.id.progressBar_for_sites).isShown());
        print(home);
        RecyclerView sites = home.findViewById(R.id.recycler_view_home);
        assertTrue("Home shows no sites", sites.getAdapter() != null && sites.getAdapter().getItemCount() > 0);
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        // Resolves the screen class from the intent's component name. setup then takes the
        // activity through create, start and resume with the intent attached.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Activity show(Intent intent) throws ClassNotFoundException {
        Activity activity = start(intent);
        print(activity);
        return activity;
    }

    private void click(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        System.out.println("  (clicks \"" + view.getText() + "\")");
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print(Activity activity) {
        // Idles first, so texts set by posted work are on screen when they are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName()
                + (activity.getTitle() == null ? "" : " \"" + activity.getTitle() + "\""));
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view, or one with no part on screen, is skipped together with its whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines are replaced so each text prints on a single line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
