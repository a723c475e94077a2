package com.assaabloy.stg.msf.config.android.base;

/**
 * Marker interface without members.
 */
public interface BaseMarker {
}
