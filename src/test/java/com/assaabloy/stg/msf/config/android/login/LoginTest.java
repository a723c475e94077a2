package com.assaabloy.stg.msf.config.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.encryption.GenerateKey;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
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

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Context context = ApplicationProvider.getApplicationContext();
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
        Intent next = SignIn.signIn();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(preferences.isEnvironmentSelected(context));
        assertFalse(preferences.getRefreshToken(context).isEmpty());
    }

    @Test
    public void theRefreshAlarmFetchesANewAccessToken() throws Exception {
        SignIn.signIn();
        String signedIn = preferences.getAuthenticationToken(context);
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        assertTrue(SignIn.await(() -> !preferences.getAuthenticationToken(context).equals(signedIn)));
        assertTrue(preferences.getAuthenticationToken(context).startsWith("bearer "));
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    /** Logout stops at the key SDK's hidden guard after the session is cleared (README): Home stays. */
    @Test
    public void logoutEndsAndClearsTheSession() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, SignIn.signIn()).setup().get();
        home.findViewById(R.id.navigation_drawer_items_list_linearLayout_logout).performClick();
        assertTrue(SignIn.await(() -> !preferences.isEnvironmentSelected(context)));
        assertTrue(preferences.getRefreshToken(context).isEmpty());
        assertEquals(context.getString(R.string.text_logout_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTokenTheStandInRejectsReturnsToSplash() throws Exception {
        Intent start = SignIn.signIn();
        preferences.setAuthenticationToken(GenerateKey.getInstance(context).encrypt("bearer ended", null, null, null, null), context);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        assertTrue(SignIn.await(home::isFinishing));
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
