/*
 * Single callback that is handed an Android Context to obtain an endpoint id.
 */
package com.assaabloy.stg.msf.pulse_sdk.listeners;

import android.content.Context;

public interface EndPointListener {

  void getEndPointId(Context context);
}
