package com.assaabloy.stg.msf.config.android.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensEnvironmentSelectionWhenNothingIsStored() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(SelectEnviromentActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(SelectEnviromentActivity.class, next).setup();
    }
}
