/*
 * Renews the access token by sending the stored refresh and access tokens to the token-generation
 * endpoint. A new Retrofit client is built for each request against the environment URL then held
 * in preferences. A 201 reply stores the encrypted tokens and a computed expiry, then asks the
 * alarm receiver to schedule the next refresh. Any other status, or a failed connection, cancels
 * the scheduled refresh instead.
 */
package com.assaabloy.stg.msf.config.android.splash;

import android.content.Context;
import android.util.Log;

import com.assaabloy.stg.msf.config.android.encryption.GenerateKey;
import com.assaabloy.stg.msf.config.android.login.AlarmReceiverForTokenRefresh;
import com.assaabloy.stg.msf.config.android.remote.WebServiceEndPoint;
import com.assaabloy.stg.msf.config.android.utils.AlarmTimeCalculator;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import app.di.RetrofitModule;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class TokenRefreshClient {
    private static final String TAG = "com.assaabloy.stg.msf.config.android.splash.g";
    /**
     * Receives the schedule or cancel call after each attempt, so it decides whether refreshing
     * continues.
     */
    private final AlarmReceiverForTokenRefresh alarmReceiver;


    public TokenRefreshClient(AlarmReceiverForTokenRefresh tokenRefresh) {
        alarmReceiver =tokenRefresh;
    }
    /**
     * If encryption throws, the tokens saved so far stay as they were, and the error is only
     * logged.
     */
    private  void saveTokens(TokenResponse tokenResponse, Context context) {
        try {
            // The reply holds no refresh token, so the existing one is re-encrypted and stored
            // again under its one key.
            ConfigPreferences.getInstance()
                    .setRefreshToken(GenerateKey.getInstance(context).encrypt(ConfigPreferences.getInstance().getRefreshToken(context), null, null, null, null), context);

            ConfigPreferences.getInstance().setAuthenticationToken(GenerateKey.getInstance(context).encrypt("bearer " + tokenResponse.getAccessToken(), null, null, null, null),context);

        } catch (Exception e) {
            Log.e(TAG, "saveTokenDetailsINPreference:exception:" + e.toString());
        }
        // This runs outside the try, so the expiry is updated even when storing the tokens failed.
        ConfigPreferences.getInstance().setTokenExpiry(AlarmTimeCalculator.calculateAlarmTime(tokenResponse.getExpiry()),context);

    }
    private  Map<String, String> buildRefreshParams(String accountKey, Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("refresh-token",  ConfigPreferences.getInstance().getRefreshToken(context));
        // Removes the text "bearer " and trims, so only the bare token is sent. String.replace
        // removes every occurrence of that text, not only a leading one.
        map.put("access-token", ConfigPreferences.getInstance().getAuthenticationToken(context).replace("bearer ", "").trim());
        return map;
    }

    // Build and retrieve retrofit client
    private Retrofit buildRetrofit() {

        OkHttpClient client = new OkHttpClient();
        // Only the connect timeout is raised, to 120 seconds. Read and write timeouts keep the
        // client defaults.
        client.setConnectTimeout(120L, TimeUnit.SECONDS);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        client.interceptors().add(new RetrofitModule.LoggingInterceptor());
        // The base URL is read from preferences on each build, so a changed environment takes
        // effect on the next request.
        return new Retrofit.Builder()
                .baseUrl(ConfigPreferences.getInstance().getMsfssEnvironment())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    public  void requestToken(String accountKey, final Context context) {

        WebServiceEndPoint tokenEndPoint = buildRetrofit().create(WebServiceEndPoint.class);

        // The parameter map is sent as query parameters, with the given media type as
        // Content-Type.
        Call<TokenResponse> request = tokenEndPoint.requestToken(buildRefreshParams(accountKey, context), "application/vnd.example.msfss.authentication-1.0+json");
        request.enqueue(new Callback<TokenResponse>() {
            @Override
            public void onResponse(Response<TokenResponse> response, retrofit.Retrofit retrofit) {
                handleTokenResponse(response,context);
            }

            @Override
            public void onFailure(Throwable t) {
                alarmReceiver.cancelRefresh(context);
                Log.e(TAG, "Connection fail " + t.getMessage());
            }

        });
    }

    public void handleTokenResponse(Response<TokenResponse> response, Context context) {
        // Only HTTP 201 counts as success. Any other code, including 200, cancels the refresh
        // schedule.
        if (response.code() == HttpURLConnection.HTTP_CREATED) {
            saveTokens(response.body(), context);
            alarmReceiver.scheduleRefresh(context);
        } else {
            alarmReceiver.cancelRefresh(context);
        }

    }
}
