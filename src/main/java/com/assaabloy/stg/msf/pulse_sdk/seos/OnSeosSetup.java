/*
 * Carries one public flag, set at construction, telling whether Seos setup succeeded.
 */
package com.assaabloy.stg.msf.pulse_sdk.seos;

public class OnSeosSetup {
    public boolean isSeosSetupSuccess ;
    public OnSeosSetup(boolean isSeosSetupSuccess){
         this.isSeosSetupSuccess = isSeosSetupSuccess;
    }
}
