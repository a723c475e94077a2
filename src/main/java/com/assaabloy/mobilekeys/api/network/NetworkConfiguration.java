/*
 * Holds the connection and packet timeouts, in milliseconds, for talking to a network reader. The
 * Builder starts from the NetworkParameters defaults of 5000 and 2000. Because the constructor is
 * package-private, code outside the package gets instances only through the Builder.
 */
package com.assaabloy.mobilekeys.api.network;

/**
 * Configuration object for network reader parameters
 */
public class NetworkConfiguration implements NetworkParameters {

  public static class Builder {

    private int connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
    private int packetTimeout = DEFAULT_PACKET_TIMEOUT;

    public NetworkConfiguration build() {
      return new NetworkConfiguration(connectionTimeout, packetTimeout);
    }
  }

  private final int connectionTimeout;
  private final int packetTimeout;

  NetworkConfiguration(int connectionTimeout, int packetTimeout) {
    this.connectionTimeout = connectionTimeout;
    this.packetTimeout = packetTimeout;
  }

  @Override
  public int connectionTimeout() {
    return connectionTimeout;
  }

  @Override
  public int packetTimeout() {
    return packetTimeout;
  }
}
