package com.assaabloy.mobilekeys.api.network;

/**
 * Configuration object for network reader parameters
 */
public interface NetworkParameters {
  int DEFAULT_CONNECTION_TIMEOUT = 5000;
  int DEFAULT_PACKET_TIMEOUT = 2000;

  /**
   * The timeout for connecting to a network reader, in milliseconds.
   */
  int connectionTimeout();

  /**
   * The timeout for reading a packet from a network reader, in milliseconds.
   */
  int packetTimeout();
}
