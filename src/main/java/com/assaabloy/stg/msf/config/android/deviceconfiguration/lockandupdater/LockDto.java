/*
 * Serializable type with no fields or methods, so it carries no data.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater;

import java.io.Serializable;

public class LockDto  implements Serializable {

}
