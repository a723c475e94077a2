package com.assaabloy.stg.msf.config.android.login;

/**
 * Posted when the session is no longer accepted (a 401); Home returns to the splash on it.
 */
public class TokenRefreshEvent {
}
