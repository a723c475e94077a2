package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

/**
 * Listener for the HCE (NFC card emulation) sessions, registered through HceConnectionCallback.
 */
public interface HceConnectionListener {

  void onHceSessionOpened();

  void onHceSessionClosed(int reason);

  void onHceSessionInfo(ReaderConnectionInfoType info);
}
