/*
 * Boots the app under Robolectric and checks its start path. The manifest's application class is
 * created, and BaseActivity's injected fields are filled once the activity is created.
 * SplashActivity then either starts environment selection or, with no active network, shows the
 * network error and finishes. The splash tests advance time by idling the paused main looper for a
 * fixed span instead of sleeping.
 */
package com.assaabloy.stg.msf.config.android.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.application.ConfigApplication;
import com.assaabloy.stg.msf.config.android.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import javax.inject.Inject;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theManifestsApplicationStartsAndItsComponentInjectsBaseActivity() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ConfigApplication);
        // Only create() runs, and that is the point where injection must already have happened.
        // The loop reads each @Inject field declared on BaseActivity itself, not inherited ones,
        // and fails with the field's name if any is still null.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        for (Field field : BaseActivity.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(Inject.class)) {
                field.setAccessible(true);
                assertNotNull(field.getName(), field.get(activity));
            }
        }
    }

    @Test
    public void splashOpensEnvironmentSelectionWhenNothingIsStored() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs whatever the splash posted to the main looper within 600 ms. With nothing stored,
        // the intent it started must target SelectEnviromentActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(SelectEnviromentActivity.class.getName(), next.getComponent().getClassName());
        // Setting up the selection screen with the very intent the splash sent checks that it can
        // start from what the splash passed.
        Robolectric.buildActivity(SelectEnviromentActivity.class, next).setup();
    }

    @Test
    public void splashShowsTheNetworkErrorAndClosesWhenOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // With the active network cleared, the error toast must already be shown by the end of
        // setup, before any looper time passes.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(context.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // Three seconds of looper time must be enough for the splash to finish itself, and it must
        // not have started another screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
