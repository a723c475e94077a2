package com.assaabloy.stg.msf.config.android.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * Signs in through LoginActivity against the servers' stand-in (which the caller starts). Robolectric's
 * WebView loads nothing, so this does the browser's part and no more: it fetches the page the activity
 * loads and hands the redirect to the activity's WebViewClient. Returns the intent of the screen that opens.
 */
public final class SignIn {
    public static final String ENVIRONMENT = "https://dev.lockadmin.example";

    private SignIn() {
    }

    public static Intent signIn() throws Exception {
        HostKeyStore.install();
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), LoginActivity.class)
                .putExtra("Msfss_env", ENVIRONMENT).putExtra("Select_Env", "Integration");
        return signIn(Robolectric.buildActivity(LoginActivity.class, start).setup().get());
    }

    /** Does the browser's part for a LoginActivity that is on screen. */
    public static Intent signIn(LoginActivity login) throws Exception {
        WebView webView = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Runs the main looper while the app's requests go to the stand-in, until done holds (or 20 s pass). */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }
}
