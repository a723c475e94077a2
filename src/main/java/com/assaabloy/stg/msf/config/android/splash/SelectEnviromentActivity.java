/*
 * Entry screen with a production login button, a privacy link and a hidden advanced-login option.
 * Tapping the logo five times within three seconds reveals the option and saves it in preferences,
 * so on later visits it shows at once. The first tap starts a delayed reset that sets the count
 * back to zero. All timing state lives in the handler, the runnable and touchCount.
 */
package com.assaabloy.stg.msf.config.android.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.login.LoginActivity;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;

import config.endpoints.Endpoints;

import java.util.HashMap;

public class SelectEnviromentActivity extends Activity {
    /**
     * Counts logo taps in the current three-second window. It goes from 0 up to 4, and a fifth tap
     * unlocks the option instead of counting.
     */
    private int touchCount = 0;
    private Handler handler;
    private TextView advancedUserText;
    private View touchTarget;
    private Runnable resetRunnable;

    /**
     * With deactivate true, the pending reset is also removed from the handler. The handler is
     * null until the first tap, so that call can throw, and the catch only logs it.
     */
    private void resetTouchSequence(boolean deactivate) {
        if (deactivate) {
            try {
                handler.removeCallbacks(resetRunnable);
            }catch (Exception e){
                Log.d("resetTouchSeqDetection","error: "+e);
            }
        }
        touchCount=0;
    }

    /**
     * Example: tap one sees 0, starts the 3000 ms reset and makes the count 1. Taps two to four
     * raise it to 4. A fifth tap before the reset sees 4, shows the views, saves the flag and
     * returns without counting. If the reset fires first, counting starts again from 0.
     */
    private void registerTouch() {
        if (touchCount == 0) {
            handler = new Handler();
            handler.postDelayed(resetRunnable, 3000);
        } else if (touchCount == 4) {
            Toast.makeText(this, getResources().getString(R.string.advance_login_enabled),
                    Toast.LENGTH_SHORT).show();
            touchTarget.setVisibility(View.VISIBLE);
            advancedUserText.setVisibility(View.VISIBLE);
            ConfigPreferences.getInstance().setAdvancedLoginEnabled(true,this);
            return ;
        }
        touchCount++;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enviro_layout);

        Button loginButton = (Button) findViewById(R.id.login_here);
        ImageView imageView = (ImageView) findViewById(R.id.logo_img);
        advancedUserText = (TextView) findViewById(R.id.advanced_user_textview);
        TextView privacyText = (TextView) findViewById(R.id.privacy_textview);
        touchTarget = findViewById(R.id.view);

        HashMap<String, String> environmentUrls = (HashMap<String, String>) Endpoints.ENVIRONMENT_NAMES;

        loginButton.setOnClickListener(v -> {
            Intent i = new Intent(SelectEnviromentActivity.this, LoginActivity.class);
            // The login button always picks production, storing its URL and name the same way the
            // advanced screen stores a chosen environment.
            ConfigPreferences.getInstance().setEnvironment(environmentUrls.get(getResources().getString(R.string.prod_environment)), this);
            ConfigPreferences.getInstance().setPulseProduction(getResources().getString(R.string.prod_environment), this);
            i.putExtra("Msfss_env", environmentUrls.
                    get(getResources().getString(R.string.prod_environment)));
            i.putExtra("Select_Env", getResources().getString(R.string.prod_environment));
            startActivity(i);
        });

        // Once the flag is saved, the views keep the visibility set in the layout and no tap
        // detection is installed.
        if (!ConfigPreferences.getInstance().isAdvancedLoginEnabled(this)) {
            touchTarget.setVisibility(View.GONE);
            advancedUserText.setVisibility(View.GONE);
            try {
                setupTouchSequenceDetection(imageView);
            }catch (Exception e){
                Log.d("setupTouchSeqDetection","error: "+e);
            }
        }
        advancedUserText.setOnClickListener(v -> {
            Intent next = new Intent(SelectEnviromentActivity.this, AdvancedUserActivity.class);
            startActivity(next);
        });

        privacyText.setOnClickListener(v -> {

            String url = "https://policies.example/privacy-policy/index.html";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending reset so the runnable cannot run after the activity is gone.
        resetTouchSequence(true);
    }

    public void setupTouchSequenceDetection(View targetView) {
        targetView.setOnTouchListener((v, event) -> {
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                if (advancedUserText.getVisibility() == View.VISIBLE) {
                    Toast.makeText(SelectEnviromentActivity.this,
                            getResources().getString(R.string.no_need_advance_login_enabled),
                            Toast.LENGTH_SHORT).show();
                } else {
                    registerTouch();
                }
            }
            // Returning false leaves the touch event unconsumed, so the logo's normal touch
            // handling still runs.
            return false;
        });
        // The reset runnable is created here, and registerTouch posts it on the first tap. Any tap
        // arrives only after onCreate has returned, so this has run by then.
        resetRunnable = () -> resetTouchSequence(false);
    }

}
