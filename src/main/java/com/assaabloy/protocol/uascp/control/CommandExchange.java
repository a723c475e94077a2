package com.assaabloy.protocol.uascp.control;

/**
 * A helper class with methods that execute adapter commands.
 */
public final class CommandExchange {

	/**
	 * Helper function to execute command
	 * @param transport runner
	 * @param cmd to execute
	 * @param timeoutMs timeout in ms for a command
	 *
	 * @return response payload
	 */
	public static byte[] request(Transport transport, Packet.CMD cmd, int timeoutMs) {
		// Forwards to the transport, which in MediumTransport calls requestWithPayload below; a
		// transport must not route that back here, or the calls would loop.
		return transport.requestWithPayload(cmd, timeoutMs, new byte[0]);
	}

	/**
	 * Helper function to execute command
	 * @param transport runner
	 * @param cmd to execute
	 * @param timeoutMs timeout in ms for a command
	 * @param payload data to send with the command
	 *
	 * @return response payload
	 */
	public static byte[] requestWithPayload(Transport transport, Packet.CMD cmd, int timeoutMs, byte[] payload) {
		transport.send(cmd, payload);
		// Sends before receiving; the int timeout widens to long.
		return transport.receive(cmd, timeoutMs);
	}

}
