package com.assaabloy.stg.msf.config.android.utils;

/**
 * Posted when a request finds no network.
 */
public class NetworkErrorEvent {
}
