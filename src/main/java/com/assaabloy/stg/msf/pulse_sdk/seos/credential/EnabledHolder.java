/*
 * Wraps one boolean, fixed at construction and read through isEnabled.
 */
package com.assaabloy.stg.msf.pulse_sdk.seos.credential;

public  class EnabledHolder{
    boolean enabled;

    public EnabledHolder(boolean enabled){
        this.enabled = enabled;
    }
    public boolean isEnabled(){
        return enabled;
    }
}
