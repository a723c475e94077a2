package com.assaabloy.protocol.uascp.control;

/**
 * Sends commands to the adapter and receives its responses.
 */
public interface Transport {

	/**
	 * Sets the Maximum Transmission Unit.
	 * @param mtu max packet size
	 */
	void setMtu(int mtu);

	/**
	 * Send a command based on a Enum
	 * @param cmd is command to be sent
	 * @param payload is a data to be sent
	 *
	 * @return how many packets were sent
	 */
	int send(Packet.CMD cmd, byte[] payload);

	/**
	 * Performs a request-response to the adapter
	 * @param cmd is command to be sent
	 * @param timeoutMs timeout for that command
	 *
	 * @return      What we received based on a command
	 */
	byte[] request(Packet.CMD cmd, int timeoutMs);

	/**
	 * Performs a request-response to the adapter
	 * @param cmd is command to be sent
	 * @param timeoutMs timeout for that command
	 * @param payload is a data to be sent
	 *
	 * @return      What we received based on a command
	 */
	byte[] requestWithPayload(Packet.CMD cmd, int timeoutMs, byte[] payload);

	/**
	 * Receive response for a single command
	 * @param cmd is command to be received
	 * @param timeoutMs timeout for that command
	 *
	 * @return What we received based on a command
	 */
	byte[] receive(Packet.CMD cmd, long timeoutMs);

	/**
	 * Close the communication medium
	 */
	void close();
}
