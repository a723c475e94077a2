/*
 * Type constructed from a boolean flag; its instances carry no fields.
 */
package com.assaabloy.stg.msf.pulse_sdk.seos.credential;

public class FlagHolder {
    public FlagHolder(boolean isPandoraKeyIssued) {
    }
}
