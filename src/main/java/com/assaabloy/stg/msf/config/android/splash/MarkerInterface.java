/*
 * An empty interface that declares no methods or constants.
 */
package com.assaabloy.stg.msf.config.android.splash;

public interface MarkerInterface {

}
