/*
 * A plain holder for the access token and expiry string from a token reply. It has no setters, so
 * Gson fills its fields directly.
 */
package com.assaabloy.stg.msf.config.android.splash;

public class TokenResponse {

    private String accessToken;
    private String expiry;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiry() {
        return expiry;
    }
}
