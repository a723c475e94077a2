/*
 * Carries adapter commands over a DataChannel and reads raw replies back. The constructor opens
 * the channel at once. send checks the payload against the MTU and writes it in MTU-sized slices,
 * and receive returns the bytes of a single read. request and requestWithPayload go through
 * CommandExchange, which calls send and then receive on this object.
 */
package com.assaabloy.protocol.uascp.control;

import com.assaabloy.protocol.uascp.debug.Debug;
import com.assaabloy.protocol.uascp.exception.adapter.PacketTooBigPayloadSize;

import cylinder.version.DataChannel;

import lombok.SneakyThrows;

import java.util.Arrays;

public class MediumTransport implements Transport {

	private DataChannel medium = null;
	private Debug debug = null;
	/**
	 * Largest payload send accepts; setMtu changes it for later sends, while receive still reads
	 * into a 256-byte buffer.
	 */
	private int mtu = 256;

	public MediumTransport(DataChannel medium, Debug debug) {

		this.medium = medium;
		this.debug = debug;

		open();
	}

	@Override
	@SneakyThrows
	public int send(Packet.CMD cmd, byte[] payload) {

		// SneakyThrows lets this checked exception escape although send declares none.
		if (payload.length > mtu) {
			throw new PacketTooBigPayloadSize(mtu, payload.length);
		}
		debug.log(Debug.DebugLevel.PACKET, "Sending command: " + cmd.toString() + " with payload: " + debug.toHex(payload));
		int toSend = (int) Math.ceil((double)payload.length / mtu);
		// An empty payload gives zero from the ceiling division, so it is raised to one and a
		// single empty chunk is still written.
		if (toSend == 0) {
			toSend = 1;
		}
		for (int packetNr = 1; packetNr <= toSend; packetNr++) {
			int start = (packetNr-1)*mtu;
			// The end index is start plus the smaller of the MTU and what is left; with MTU 256
			// and a 100-byte payload this copies bytes 0 to 99.
			byte[] chunk = Arrays.copyOfRange(payload, start, Math.min(mtu, payload.length - start) + start);
			debug.log(Debug.DebugLevel.LOW_LEVEL, "Sending packet: " + debug.toHex(chunk));
			medium.writeBytes(chunk);
		}
		return toSend;
	}

	public void open() {

		medium.writeLong(2);
		debug.log(Debug.DebugLevel.LOW_LEVEL, "Opened communication medium...");
	}

	@Override
	public void setMtu(int mtu) {
		this.mtu = mtu;
		debug.log(Debug.DebugLevel.PACKET, "MTU set to: " + mtu + ".");
	}

	@Override
	public byte[] request(Packet.CMD cmd, int timeoutMs) {
		return CommandExchange.request(this, cmd, timeoutMs);
	}

	@Override
	public byte[] requestWithPayload(Packet.CMD cmd, int timeoutMs, byte[] payload) {
		return CommandExchange.requestWithPayload(this, cmd, timeoutMs, payload);
	}

	@Override
	public byte[] receive(Packet.CMD cmd, long timeoutMs) {

		byte[] buffer = new byte[256];
		int result = medium.readBytes(buffer);

		// A read result of zero or less gives an empty array rather than null.
		if (result > 0) {
			final byte[] response = Arrays.copyOfRange(buffer, 0, result);
			debug.log(Debug.DebugLevel.LOW_LEVEL, "Received packet: " + debug.toHex(response));
			return response;
		} else {
			return new byte[] {};
		}
	}

	@Override
	public void close() {
		medium.flush();
		debug.log(Debug.DebugLevel.LOW_LEVEL, "Closed communication medium...");
	}

}
