package com.assaabloy.stg.msf.config.android.login;

import android.content.Context;
import android.util.Log;

import com.assaabloy.stg.msf.config.android.remote.WebServiceEndPoint;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;

import app.di.RetrofitModule;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Ends the session on the configuration service: the stored refresh token goes in the query,
 * the access token in the Authorization header. A 2xx reply reports success; any other status,
 * or 0 when no reply came, reports failure.
 */
public class LogoutService {
    private static final String TAG = LogoutService.class.getSimpleName();
    private final LogoutListener listener;

    public LogoutService(LogoutListener listener) {
        this.listener = listener;
    }

    public void logout(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("refresh-token", ConfigPreferences.getInstance().getRefreshToken(context));
        // The same client and base URL as the sites request.
        new RetrofitModule().provideEnvRetrofit().create(WebServiceEndPoint.class)
                .logout(params, "application/vnd.assaabloy.msfss.configuration-services-1.2+json",
                        ConfigPreferences.getInstance().getAuthenticationToken(context))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Response<Void> response, Retrofit retrofit) {
                        if (response.isSuccess()) {
                            listener.onLogoutSucceeded();
                        } else {
                            listener.onLogoutFailed(response.code());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e(TAG, "logout failed: " + t.getMessage());
                        listener.onLogoutFailed(0);
                    }
                });
    }
}
