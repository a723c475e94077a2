package com.assaabloy.stg.msf.config.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
        Context context = ApplicationProvider.getApplicationContext();
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(preferences.isEnvironmentSelected(context));
        assertFalse(preferences.getRefreshToken(context).isEmpty());
    }
}
