/*
 * Leaves the splash screen 500 ms after a successful connectivity check. The Home route needs a
 * selected environment as well as a non-empty refresh token. With no network, it shows a toast and
 * closes itself three seconds later without moving on. The logo's top margin is set from the
 * screen width before the check runs.
 */
package com.assaabloy.stg.msf.config.android.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.TypefaceCache;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

/**
 * Splash screen. It checks connectivity once, then opens Home if a refresh token is stored,
 * and otherwise opens environment selection.
 */
public class SplashActivity extends Activity {

    private ImageView logoImage;


    /**
     * Both negative branches lead to environment selection. Home is reached only when an
     * environment is selected and the stored refresh token is non-empty.
     */
    private void navigateToNextScreen() {
        Intent nextScreenIntent;
        if (ConfigPreferences.getInstance().isEnvironmentSelected(this)) {
            String token= ConfigPreferences.getInstance().getAuthenticationToken(SplashActivity.this);
            if(!ConfigPreferences.getInstance().getRefreshToken(SplashActivity.this).isEmpty()){
                nextScreenIntent = new Intent(this, HomeActivity.class);
            }else{
                nextScreenIntent = new Intent(this, SelectEnviromentActivity.class);
            }
        } else {
            nextScreenIntent = new Intent(this, SelectEnviromentActivity.class);
        }
        startActivity(nextScreenIntent);
        // The transition override is called right after startActivity so it applies to this
        // switch. finish then takes the splash out of the back stack.
        overridePendingTransition(R.anim.pull_from_left, R.anim.push_to_right);
        finish();
    }

    private boolean isNetworkConnected() {
        return Utils.isNetworkConnected(this);
    }

    private void positionLogo() {
        // Get the screen width
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // For example, a width of 1080 pixels gives a top margin of 360.
        int width = display.getWidth();

        // Set layout params
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top margin of a third of the screen width
        layoutParams.setMargins(0, width / 3, 0, 0);
        logoImage.setLayoutParams(layoutParams);
    }

    /**
     * The toast shows first, and the activity finishes 3000 ms later. No next screen is opened on
     * this path.
     */
    public void showNetworkError() {
        final Handler handler = new Handler();
        Toast.makeText(this, getString(com.assaabloy.stg.msf.config.android.R.string.network_error),
                Toast.LENGTH_SHORT).show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                finish();
            }
        }, 3000);
    }

    /**
     * The 500 ms delay keeps the splash visible briefly before navigation, even when the network
     * is available at once.
     */
    public void onNetworkChecked(boolean isConnected) {
        if (isConnected) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateToNextScreen();
                }
            }, 500);
        } else {
            showNetworkError();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView subtitleText = (TextView) findViewById(R.id.logo_subtitle_text);
        logoImage = (ImageView) findViewById(R.id.logo_img);
        positionLogo();

        Typeface typeface = TypefaceCache.getTypeface(this,
                R.string.typeface_opensans_light);
        subtitleText.setTypeface(typeface);

        // The check runs once, in onCreate, and is not repeated when the network state changes
        // later.
        boolean isConnected = isNetworkConnected();
        onNetworkChecked(isConnected);
    }

}
