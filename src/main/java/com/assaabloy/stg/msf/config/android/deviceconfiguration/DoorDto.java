/*
 * Empty serializable type with no fields; instances carry no data.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import java.io.Serializable;

public class DoorDto implements Serializable {
}
