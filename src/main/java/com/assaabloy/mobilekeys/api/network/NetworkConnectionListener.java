package com.assaabloy.mobilekeys.api.network;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

/**
 * Listener for the network reader sessions, registered through NetworkConnectionCallback.
 */
public interface NetworkConnectionListener {

  void onNetworkSessionOpened(String identifier);

  void onNetworkSessionClosed(String identifier);

  void onNetworkSessionInfo(String identifier, ReaderConnectionInfoType info);
}
