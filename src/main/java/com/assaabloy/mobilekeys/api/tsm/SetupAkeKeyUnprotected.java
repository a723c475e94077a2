/*
 * Wraps AKE setup key bytes, given directly or as hex text converted by HexUtils, and marks them
 * UNPROTECTED in the base TypedBytes.
 */
package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import app.ble.ByteSource;

/**
 * AKE setup key without protection.
 */
public final class SetupAkeKeyUnprotected extends SetupAkeKey {
  public SetupAkeKeyUnprotected(String hexData) {
    this(HexUtils.toBytes(hexData));
  }

  public SetupAkeKeyUnprotected(byte[] data) {
    super(data, ByteSource.Protection.UNPROTECTED);
  }
}
