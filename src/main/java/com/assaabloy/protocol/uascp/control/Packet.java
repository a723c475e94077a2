/*
 * Builds and parses fixed 256-byte adapter frames in one reused buffer. A frame holds the sync
 * bytes 0xAA 0x55 0xD8, a command byte, two little-endian 16-bit parameters, a status byte and a
 * length byte. These are followed by up to 244 payload bytes padded with 0xAA and a CRC in bytes
 * 254 and 255. parse runs a sync state machine that may span several calls, and the getters decode
 * whatever the buffer last holds, so build and parse overwrite each other.
 */
package com.assaabloy.protocol.uascp.control;

import com.assaabloy.protocol.uascp.debug.Debug;
import com.assaabloy.protocol.uascp.exception.adapter.PacketCrcError;
import com.assaabloy.protocol.uascp.exception.adapter.PacketIncorrectPayloadLength;

import java.util.Arrays;

public class Packet {

	/**
	 * The first three states wait for each sync byte in turn; the fourth copies the remaining 253
	 * bytes of the frame.
	 */
	private enum SyncState {
		SYNC1,
		SYNC2,
		SYNC3,
		REST_OF_PACKET,
	};

	/**
	 * getBuffer returns this array itself, so callers see every later build or parse.
	 */
	private byte[] buffer = new byte[256];

	private SyncState parseState = SyncState.SYNC1;
	/**
	 * Bytes still needed and the next slot to fill while in REST_OF_PACKET; they are set to 253
	 * and 3 when the third sync byte is seen.
	 */
	private int remaining = 0;
	private int writeIndex = 0;

	protected Debug debug;

	/**
	 *  Initialize the Packet object with the Debugging tool
	 */
	public Packet(Debug debug) {
		this.debug = debug;

		// Starts the buffer as a PING header with zero parameters, ACK status and empty payload;
		// no CRC is written here.
		writeHeader (CMD.PING, 0, 0, STA.ACK);
	}

	/**
	 * Rewrites all of bytes 0 to 253, so no earlier payload survives in the padding; the fill
	 * stops before index 254.
	 */
	private void writeHeader(CMD command, int param1, int param2, STA status) {
		buffer[0] = (byte) 0xAA;
		buffer[1] = 0x55;
		buffer[2] = (byte) 0xD8;
		buffer[3] = (byte) command.getCode();
		buffer[4] = (byte) (param1 & 0xFF);
		buffer[5] = (byte) ((param1 >> 8) & 0xFF);
		buffer[6] = (byte) (param2 & 0xFF);
		buffer[7] = (byte) ((param2 >> 8) & 0xFF);
		buffer[8] = status.getCode();
		buffer[9] = 0;

		// Fill the payload area with 0xAA bytes
		Arrays.fill(buffer, 10, 254, (byte) 0xAA);
	}

	/**
	 * The payload must fit in 244 bytes to end before the CRC at 254, and its length is stored as
	 * one byte in slot 9.
	 */
	private void writePayload (byte[] payload) {

		// Write the payload from the 10th byte
		System.arraycopy(payload, 0, buffer, 10, payload.length);

		// Update the length field
		buffer[9] = (byte) payload.length;
	}
			
	private void writeCrc() {

		// Calculate the CRC over bytes 0 to 253
		int crc = Crc16.crc16 (buffer, 0, 253);
		
		// Caution! CRC has to be sent in big-endian format
		buffer[254] = (byte) ((crc >> 8) & 0xFF);
		buffer[255] = (byte) (crc & 0xFF);
	}

	private boolean verifyCrc() {

		// Calculate the CRC over bytes 0 to 253
		int crc = Crc16.crc16(buffer, 0, 253);

		// CRC compare is in inverted order
		byte crcLsb = (byte) (crc & 0xFF);
		byte crcMsb = (byte) ((crc >> 8) & 0xFF);

		return (crcLsb == buffer[254]) && (crcMsb == buffer[255]);
	}

	/**
	 * The CRC covers the header and payload, so it must be written last.
	 */
	public void build(CMD command, int param1, int param2, STA status, byte[] payload) {

		writeHeader (command, param1, param2, status);
		writePayload (payload);
		writeCrc ();
	}

	/**
	 * Returns true as soon as one full frame has been gathered and checked, leaving the rest of
	 * data unread. It reads at most min(length, data.length) bytes.
	 */
	public boolean parse(byte[] data, int length) throws PacketCrcError, PacketIncorrectPayloadLength {
		for (int i=0; i < data.length && i < length; i++) {
			switch (parseState) {
				case SYNC1:
					if (data[i] == (byte) 0xAA) {
						buffer[0] = (byte) 0xAA;
						parseState = SyncState.SYNC2;
					} else {
						parseState = SyncState.SYNC1;
					}
					break;
				case SYNC2:
					if (data[i] == 0x55) {
						buffer[1] = 0x55;
						parseState = SyncState.SYNC3;
					} else {
						parseState = SyncState.SYNC1;
					}
					break;
				case SYNC3:
					if (data[i] == (byte) 0xD8) {
						buffer[2] = (byte) 0xD8;
						parseState = SyncState.REST_OF_PACKET;
						writeIndex = 3;
						remaining = 253;
						debug.log(Debug.DebugLevel.LOW_LEVEL, "Found packet synchronization pattern.");
					} else {
						parseState = SyncState.SYNC1;
					}
					break;
				case REST_OF_PACKET:
					if (remaining > 0) {
						buffer[writeIndex++] = data[i];
						remaining--;
						if (remaining == 0) {
							// The state returns to SYNC1 before the checks, so a frame that throws
							// does not leave the parser mid-frame.
							parseState = SyncState.SYNC1;
							final int payloadLength = buffer[9] & 0xFF;
							// 0xF4 is 244, the largest length that ends before the CRC: 10 + 244 =
							// 254.
							if (payloadLength > 0xF4) {
								throw new PacketIncorrectPayloadLength(payloadLength);
							}
							if (!verifyCrc()) {
								throw new PacketCrcError("Incoming packet CRC error.");
							}
							debug.log(Debug.DebugLevel.LOW_LEVEL, "Packet CRC is OK.");
							return true;
						}
					}
					break;
			}
		}
		return false;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public CMD getCmd() {
		return CMD.fromCode(buffer[3]);
	}

	public int getParam2() {
		return ((buffer[7] & 0xFF) << 8) | (buffer[6] & 0xFF);
	}

	public byte[] getPayload() {
		final int payloadLength = buffer[9] & 0xFF;
		// For example, a length byte of 5 copies buffer bytes 10 to 14.
		final int packetLength = 10 + payloadLength;
		if (packetLength == 10) {
			return new byte[0];
		} else {
			return Arrays.copyOfRange(buffer, 10, packetLength);
		}
	}

	public STA getStatus() {
		// The top bit is cleared before lookup, so 0x85 decodes as 0x05, NACK_CRCERR.
		final int sta = (buffer[8] & 0x7F);
		return STA.fromCode((byte) sta);
	}

	public int getParam1() {
		// buffer[4] is the low byte, so bytes 0x34 0x12 give 0x1234.
		return ((buffer[5] & 0xFF) << 8) | (buffer[4] & 0xFF);
	}

	/**
	 * Reset current parser.
	 * Set initial state.
	 */
	public void reset () {
		// remaining, writeIndex and the buffer are set again only when the next sync pattern is
		// found.
		parseState = SyncState.SYNC1;
		debug.log(Debug.DebugLevel.PACKET, "Packet collection reseted.");
	}

	/**
	 *  Command Enum
	 */
	public enum CMD {
		PING			((byte) 0),
		DEVICE_CTRL		((byte) 1),
		LOOPBACK		((byte) 2),
		GET_FWVER		((byte) 3),
		ENTER_BOOTMODE		((byte) 4),
		EXIT_BOOTMODE		((byte) 5),
		BOOT_DATA		((byte) 6),
		ENABLE_DIAGMODE		((byte) 7),
		DISABLE_DIAGMODE	((byte) 8),
		GET_DTC			((byte) 9),
		GET_LOG			((byte) 10),
		SEND_CMD_TO_CLIENT	((byte) 11),
		SEND_RESP_TO_CLIENT	((byte) 12),
		RECV_CMD_FROM_CLIENT	((byte) 13),
		GET_KCV			((byte) 14),
		GET_BUILD_DATA		((byte) 15),
		GET_SN			((byte) 16),
		GET_HW_VER		((byte) 17),
		GET_KEY_DETECT_STS	((byte) 18),
		UNKNOWN_COMMAND		((byte) 19);

		private byte code;

		CMD (byte code) {
			this.code = code;
		}

		public byte getCode () {
			return code;
		}

		public String getName () {
			return fromCode(code).toString();
		}

		public static CMD fromCode (byte code) {
			// Codes equal the ordinal positions, so values()[code] maps directly; negative bytes
			// and 19 upwards give UNKNOWN_COMMAND.
			if (code < PING.getCode () || code >= UNKNOWN_COMMAND.getCode()) {
				return UNKNOWN_COMMAND;
			}
			return CMD.values()[code];
		}
	}

	public enum STA {
		ACK               		((byte) 0),
		NACK_UNKNOWNERROR		((byte) 1),
		NACK_UNKNOWNCMD			((byte) 2),
		NACK_INVALPKT			((byte) 3),
		NACK_INVPL             		((byte) 4),
		NACK_CRCERR            		((byte) 5),
		NACK_NOMEM             		((byte) 6),
		NACK_SEGFAULT          		((byte) 7),
		NACK_EACCESS           		((byte) 8),
		NACK_GLOBAL_ERROR		((byte) 9),
		NACK_RES_USED			((byte) 10),
		NACK_NOT_SUPPORTED		((byte) 11),
		NACK_WRONG_SEQUENCE		((byte) 12),
		NACK_CLIENT_COMM_ERROR		((byte) 13),
		NACK_CLIENT_COMM_PENDING	((byte) 14),
		NACK_CLIENT_NO_DATA_RX		((byte) 15);

		private byte code;

		STA (byte code) {
			this.code = code;
		}

		public byte getCode () {
			return code;
		}

		public String getName () {
			return fromCode(code).toString();
		}

		public static STA fromCode (byte code) {
			// Codes outside 0 to 15, negative bytes included, map to NACK_UNKNOWNERROR.
			if (code > NACK_CLIENT_NO_DATA_RX.getCode() || code < ACK.getCode()) {
				return NACK_UNKNOWNERROR;
			}
			return STA.values()[code];
		}
	}
}
