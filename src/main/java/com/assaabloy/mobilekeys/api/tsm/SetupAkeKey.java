package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import app.ble.ByteSource;
import app.ble.TypedBytes;

/**
 * Base class for AKE setup keys, given as hex text or raw bytes.
 */
public abstract class SetupAkeKey extends TypedBytes {
  SetupAkeKey(String hexData, ByteSource.Protection protection) {
    this(HexUtils.toBytes(hexData), protection);
  }

  SetupAkeKey(byte[] data, ByteSource.Protection protection) {
    super(data, protection);
  }
}
