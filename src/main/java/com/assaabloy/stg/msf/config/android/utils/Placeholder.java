package com.assaabloy.stg.msf.config.android.utils;

/**
 * Has no fields or methods, so its instances carry no state.
 */
public class Placeholder {
}
