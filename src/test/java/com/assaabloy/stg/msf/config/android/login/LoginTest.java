/*
 * Runs sign-in through SignIn against StubServer and checks what it leaves behind. The checks
 * cover the stored environment and refresh token, a bearer access token that stays the same over
 * many reads, the refresh alarm replacing it, and logout clearing preferences and files. A
 * rejected token sends Home back to Splash, and the advanced login path signs in to a chosen
 * environment. SignIn.await is used wherever the work finishes off the main thread.
 */
package com.assaabloy.stg.msf.config.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.customviews.MaterialBetterSpinner;
import com.assaabloy.stg.msf.config.android.encryption.GenerateKey;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.splash.AdvancedUserActivity;
import com.assaabloy.stg.msf.config.android.splash.SelectEnviromentActivity;
import com.assaabloy.stg.msf.config.android.splash.SplashActivity;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * The singleton the app itself reads and writes, so the tests see the app's stored values.
     */
    private final ConfigPreferences preferences = ConfigPreferences.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.stop();
    }

    @Test
    public void signInStoresTheSessionAndOpensHome() throws Exception {
        // signIn returns the intent Login would start next.
        Intent next = SignIn.signIn();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(preferences.isEnvironmentSelected(context));
        assertFalse(preferences.getRefreshToken(context).isEmpty());
    }

    /** Each read of the session starts the key store's check in the background; it must not replace the key. */
    @Test
    public void theSessionStaysReadableWhileRequestsReadIt() throws Exception {
        SignIn.signIn();
        String signedIn = preferences.getAuthenticationToken(context);
        assertTrue(signedIn.startsWith("bearer "));
        // 5000 reads so the background checks that earlier reads started overlap with later ones;
        // any change in the decrypted token fails with that read's index.
        for (int i = 0; i < 5000; i++) {
            assertEquals("read " + i, signedIn, preferences.getAuthenticationToken(context));
        }
    }

    @Test
    public void theRefreshAlarmFetchesANewAccessToken() throws Exception {
        SignIn.signIn();
        String signedIn = preferences.getAuthenticationToken(context);
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Firing the scheduled alarm starts the refresh; the new token arrives off the main
        // thread, hence the wait.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        assertTrue(SignIn.await(() -> !preferences.getAuthenticationToken(context).equals(signedIn)));
        assertTrue(preferences.getAuthenticationToken(context).startsWith("bearer "));
        // An alarm is still scheduled afterwards for the next refresh.
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    /** Logout stops at the key SDK's hidden guard after the session is cleared (README): Home stays. */
    @Test
    public void logoutEndsAndClearsTheSession() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignIn.signIn()).setup().get();
        // A preference file ConfigPreferences does not own; logout must delete it too, checked
        // through its xml file.
        context.getSharedPreferences("other", Context.MODE_PRIVATE).edit().putBoolean("kept", true).commit();
        home.findViewById(R.id.navigation_drawer_items_list_linearLayout_logout).performClick();
        // The environment being unset marks the end of the logout work running in the background.
        assertTrue(SignIn.await(() -> !preferences.isEnvironmentSelected(context)));
        assertTrue(preferences.getRefreshToken(context).isEmpty());
        assertFalse(new File(context.getApplicationInfo().dataDir, "shared_prefs/other.xml").exists());
        assertEquals(context.getString(R.string.text_logout_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTokenTheStandInRejectsReturnsToSplash() throws Exception {
        Intent start = SignIn.signIn();
        // Replaces the access token with one the server rejects, encrypted the same way the app
        // stores its tokens.
        preferences.setAuthenticationToken(GenerateKey.getInstance(context).encrypt("bearer ended", null, null, null, null), context);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        assertTrue(SignIn.await(home::isFinishing));
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Five quick taps on the logo offer the advanced option; the environment chosen there signs in. */
    @Test
    public void advancedLoginSignsInToTheChosenEnvironment() throws Exception {
        SelectEnviromentActivity start = Robolectric.buildActivity(SelectEnviromentActivity.class).setup().get();
        // Five ACTION_DOWN events, all with time 0, count as quick taps.
        for (int i = 0; i < 5; i++) {
            start.findViewById(R.id.logo_img).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        assertEquals(context.getString(R.string.advance_login_enabled), ShadowToast.getTextOfLatestToast());
        start.findViewById(R.id.advanced_user_textview).performClick();

        AdvancedUserActivity advanced = Robolectric.buildActivity(AdvancedUserActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        MaterialBetterSpinner environments = advanced.findViewById(R.id.msf_environment_select);
        environments.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 of the environment list; the login intent then carries Integration as
        // Select_Env.
        environments.setListSelection(2);
        environments.performCompletion();
        advanced.findViewById(R.id.next_textview).performClick();

        Intent login = shadowOf(advanced).getNextStartedActivity();
        assertEquals("Integration", login.getStringExtra("Select_Env"));
        assertEquals(SignIn.ENVIRONMENT, login.getStringExtra("Msfss_env"));
        // Installed before LoginActivity is built, so key generation works on the host JVM; does
        // nothing if already added.
        HostKeyStore.install();
        Intent next = SignIn.signIn(Robolectric.buildActivity(LoginActivity.class, login).setup().get());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
