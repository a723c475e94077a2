package com.assaabloy.lorvotor.api.tsm;

import com.assaabloy.lorvotor.common.tools.HexUtils;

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
