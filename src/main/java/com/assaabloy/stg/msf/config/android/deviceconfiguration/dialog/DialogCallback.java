/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.dialog;

public interface DialogCallback {
}
