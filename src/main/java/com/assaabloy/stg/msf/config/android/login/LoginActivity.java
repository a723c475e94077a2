package com.assaabloy.stg.msf.config.android.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.encryption.GenerateKey;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.utils.AlarmTimeCalculator;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.UrlTokenParser;

import config.endpoints.Endpoints;

/**
 * Sign-in page of the chosen environment (extra "Msfss_env", its base URL; "Select_Env", its
 * name) in a WebView. The service ends the sign-in by sending the WebView to a URL that carries
 * access_token, refresh-token and access-token-alive-duration; then the session is stored, the
 * token refresh is scheduled and Home opens.
 */
public class LoginActivity extends Activity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String environment = getIntent().getStringExtra("Msfss_env");
        setTitle(getString(R.string.login) + " " + getIntent().getStringExtra("Select_Env"));
        ConfigPreferences.getInstance().setMsfssEnvironment(environment, this);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onSignInUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (onSignInUrl(url)) {
                    view.stopLoading();
                }
            }
        });
        setContentView(webView);
        webView.loadUrl(Endpoints.CONFIG_URLS.get(environment) + "?client_id=" + Endpoints.CLIENT_IDS.get(environment));
    }

    /**
     * Returns false for any URL without an access token, which the WebView then loads as usual.
     */
    private boolean onSignInUrl(String url) {
        String accessToken = UrlTokenParser.parseAccessToken(url);
        if (accessToken.isEmpty()) {
            return false;
        }
        if (isFinishing()) {
            // Already handled: both callbacks can see the same URL.
            return true;
        }
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        try {
            GenerateKey key = GenerateKey.getInstance(this);
            // Stored as every request sends it; TokenRefreshClient strips the prefix again.
            preferences.setAuthenticationToken(key.encrypt("bearer " + accessToken, null, null, null, null), this);
            preferences.setRefreshToken(key.encrypt(UrlTokenParser.parseRefreshToken(url), null, null, null, null), this);
        } catch (Exception e) {
            Log.e(TAG, "saveTokens:exception:" + e.toString());
            finish();
            return true;
        }
        preferences.setEnvironmentSelected(this);
        // The sign-in URL gives the token's life in seconds; AlarmTimeCalculator reads an ISO-8601 period.
        preferences.setTokenExpiry(AlarmTimeCalculator.calculateAlarmTime("PT" + UrlTokenParser.parseAliveDuration(url) + "S"), this);
        new AlarmReceiverForTokenRefresh().scheduleRefresh(this);

        Toast.makeText(this, R.string.login_successful, Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
        return true;
    }
}
