package com.assaabloy.stg.msf.config.android.utils;

/**
 * Posted by ConnectionChangeReceiver for a broadcast it does not handle itself.
 */
public class BroadcastEvent {
}
