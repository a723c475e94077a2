/*
 * Static checks for NFC support on the device: whether the app holds the NFC permission (through
 * the BLE helper's permission check), whether an NFC adapter exists and is switched on, and
 * whether the package manager reports host card emulation. The checks are independent of each
 * other.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;

public class NfcSupportHelper {
  private static final Logger LOGGER = LoggerFactory.getLogger(NfcSupportHelper.class);

  private NfcSupportHelper() {}

  public static boolean hasNfcPermission(Context context) {
    return BleSupportHelper.hasPermission(context, "android.permission.NFC");
  }

  public static boolean isNfcEnabled(Context context) {
    // Android returns a null default adapter when the device has no NFC, so that case reads as
    // disabled instead of failing.
    NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
    if (adapter != null) {
      return adapter.isEnabled();
    }
    return false;
  }

  public static boolean supportsNfc(Context context) {
    boolean hasSystemFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    Boolean.valueOf(hasSystemFeature);
    return hasSystemFeature;
  }


}
