package com.assaabloy.stg.msf.pulse_sdk;

public final class BuildConfig {
}
