package com.assaabloy.mobilekeys.api.hce;

import android.annotation.TargetApi;
import android.os.Build;

import app.ble.ConnectionController;

/**
 * Host Card Emulation service class to support NFC.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public final class HceService extends ConnectionController {
}
