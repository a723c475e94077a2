package com.assaabloy.stg.msf.config.android.login;

/**
 * Hears how a logout request ended. status is the HTTP status, or 0 when no reply came.
 */
public interface LogoutListener {

    void onLogoutSucceeded();

    void onLogoutFailed(int status);
}
