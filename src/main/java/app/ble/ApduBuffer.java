/*
 * Tracks one command/response exchange using a 300-byte data buffer, a 6-byte header of counts and
 * state, and six boolean flags that decide which calls may follow. Outgoing data takes the path
 * setOutgoing or beginIncoming, then setResponseLength, then one or more writeBuffer calls, each
 * taking bytes off the remaining count and moving the state to partial or full. sendResponse and
 * receiveData wrap that sequence. Incoming data goes through finishOutgoing and receiveIncoming,
 * which keep their own remaining count in the header. Out-of-order calls and out-of-range values
 * raise StatusWordException2 with codes 1 to 4, and resetState clears everything.
 */
package app.ble;

public final class ApduBuffer {

	/**
	 * Holds BUFFER_SIZE bytes; receiveData stages each chunk at index 0, and writeBuffer passes
	 * this array to appendData.
	 */
	private byte[] buffer;
	/**
	 * Indexed by the HEADER_ constants; holds lengths, remaining counts, a pending count and the
	 * state code that getState returns.
	 */
	private byte[] header;
	/**
	 * Indexed by the FLAG_ constants; each flag gates which calls may come next.
	 */
	private boolean[] stateFlags;

	public ApduBuffer() {
		buffer = CipherFacade.newByteArray(BUFFER_SIZE, (byte) 1);
		header = CipherFacade.newByteArray(HEADER_SIZE, (byte) 1);
		stateFlags = CipherFacade.newBooleanArray(FLAG_COUNT, (byte) 1);
	}

	public ApduBuffer(byte[] payload) {
		this();

		// A payload longer than the buffer throws ArrayIndexOutOfBoundsException, and bytes past
		// the payload keep their values from construction.
		for (int i = 0; i < payload.length; i++) {
			buffer[i] = payload[i];
		}
	}

	private static final byte FLAG_MAX_LENGTH = 2;

	public static final byte MEDIA_A0 = -96;

	private static final byte HEADER_INCOMING_REMAINING = 2;

	public static final byte STATE_ERROR_4 = -4;

	private static final byte FLAG_COUNT = 6;

	public static final byte PROTOCOL_T1 = 1;

	private static final byte SECURITY_STATE = 0;

	private static final byte HEADER_SIZE = 6;

	public static final byte STATE_FULL_OUTGOING = 6;

	private static final byte FLAG_OUTGOING = 0;

	public static final byte MEDIA_80 = -128;

	private static final byte HEADER_LENGTH = 0;

	public static final byte STATE_ERROR_2 = -2;

	private static final byte FLAG_INCOMING = 4;

	public static final byte PROTOCOL_MASK = 15;

	private static final short VERSION = 1;

	private static final byte HEADER_STATE = 4;

	public static final byte STATE_OUTGOING_LENGTH_SET = 4;

	public static final byte STATE_INITIAL = 0;

	public static final byte STATE_FULL_INCOMING = 2;

	private static final byte FLAG_LENGTH_SET = 1;

	public static final byte MEDIA_90 = -112;

	private static final byte HEADER_REMAINING = 1;

	public static final byte STATE_ERROR_3 = -3;

	private static final byte FLAG_BLOCKED = 5;

	public static final byte PROTOCOL_T0 = 0;

	private static final short MAX_RESPONSE_LENGTH = 258;

	private static final byte HEADER_RESERVED = 5;

	public static final byte STATE_PARTIAL_OUTGOING = 5;

	public static final byte MEDIA_DEFAULT = 0;

	public static final byte STATE_ERROR_1 = -1;

	private static final byte FLAG_ALT_OUTGOING = 3;

	public static final byte MEDIA_MASK = -16;

	private static final short BUFFER_SIZE = 300;

	private static final byte HEADER_PENDING = 3;

	public static final byte STATE_OUTGOING = 3;

	public static final byte STATE_PARTIAL_INCOMING = 1;

	public final void receiveData(byte[] array, short offset, short length) {
		// Chunks are capped at the buffer length, so with a 300-byte buffer, 700 bytes become
		// writes of 300, 300 and 100, each counted against the remaining response length.
		short chunkLength = (short) buffer.length;
		while (length > 0) {
			short amountRead = (length < chunkLength) ? length : chunkLength;
			ByteArrayUtil.copyBytes(array, offset, buffer, (short) 0, amountRead);
			writeBuffer((short) 0, amountRead);
			length -= amountRead;
			offset += amountRead;
		}
	}

	public final void sendResponse(short payloadOffset, short payloadLength) {
		// The order matters: setResponseLength fails with status 1 unless the outgoing flag is
		// already set, and writeBuffer needs the length flag.
		setOutgoing();
		setResponseLength(payloadLength);
		writeBuffer(payloadOffset, payloadLength);
	}

	public final void setResponseLength(short lengthInPayload) {
		if (!this.stateFlags[FLAG_OUTGOING]) {
			StatusWordException2.throwStatus((short) 1);
		}
		if (this.stateFlags[FLAG_LENGTH_SET]) {
			StatusWordException2.throwStatus((short) 1);
		}
		if (lengthInPayload > 256 || lengthInPayload < 0) {
			StatusWordException2.throwStatus((short) 3);
		}
		this.stateFlags[FLAG_LENGTH_SET] = true;
		header[HEADER_STATE] = STATE_OUTGOING_LENGTH_SET;
		header[HEADER_REMAINING] = (byte) lengthInPayload;
		// 256 does not fit in a byte and is stored as 0, so this flag tells getRemainingBytes to
		// read it back as 256.
		if (lengthInPayload == 256) {
			this.stateFlags[FLAG_MAX_LENGTH] = true;
		}
	}

	public final short finishOutgoing() {
		if (header[HEADER_PENDING] == 0) {
			if (this.stateFlags[FLAG_INCOMING] || this.stateFlags[FLAG_OUTGOING]) {
				StatusWordException2.throwStatus((short) 1);
			}
			this.stateFlags[FLAG_INCOMING] = true;
			// incoming length byte of the command header
			header[HEADER_INCOMING_REMAINING] = buffer[4];
			header[HEADER_LENGTH] = 0;
		}
		// If a pending count was stored earlier, receiveIncoming returns it instead of reading new
		// data.
		return receiveIncoming((short) 5);
	}

	public final byte getState() {
		return header[HEADER_STATE];
	}

	public final byte getSecurityState() {
		// Returns the constant 0 whatever the instance state.
		return SECURITY_STATE;
	}

	public final void resetState() {
		ByteArrayUtil.fillBytes(buffer, (short) 0, (short) buffer.length, (byte) 0);
		ByteArrayUtil.fillBytes(header, (short) 0, (short) header.length, (byte) 0);
		for (byte i = 0; i < this.stateFlags.length; ++i) {
			this.stateFlags[i] = false;
		}
	}

	private short readLc() {
		// A stored 0 means 256, and other values are read unsigned, so byte -128 gives 128.
		return (short) ((header[HEADER_LENGTH] == 0) ? 256 : (header[HEADER_LENGTH] & 255));
	}

	private short getRemainingBytes() {
		return (short) ((this.stateFlags[FLAG_MAX_LENGTH]) ? 256 : (header[HEADER_REMAINING] & 255));
	}

	public static ApduBuffer getCurrent() {
		throw new UnsupportedOperationException("Static access to current APDU not supported");
	}

	public final byte[] getBuffer() {
		// Returns the live array, so changes made by callers affect what writeBuffer and
		// receiveIncoming read.
		return this.buffer;
	}

	public final short setOutgoing() {
		if (this.stateFlags[FLAG_OUTGOING]) {
			StatusWordException2.throwStatus((short) 1);
		}
		this.stateFlags[FLAG_OUTGOING] = true;
		header[HEADER_STATE] = STATE_OUTGOING;
		return readLc();
	}

	public final void writeBuffer(short payloadOffset, short payloadLength) {
		// The sum is cast to short before the comparison, and any end past BUFFER_SIZE is status
		// 2.
		if ((payloadOffset < 0) || (payloadLength < 0) || ((short) (payloadOffset + payloadLength) > BUFFER_SIZE)) {
			StatusWordException2.throwStatus((short) 2);
		}
		if (!this.stateFlags[FLAG_LENGTH_SET] || this.stateFlags[FLAG_BLOCKED]) {
			StatusWordException2.throwStatus((short) 1);
		}
		if (payloadLength == 0) {
			return;
		}
		short remaining = getRemainingBytes();
		if (payloadLength > remaining) {
			StatusWordException2.throwStatus((short) 1);
		}
		readLc();
		ApduHelper.appendData(buffer, payloadOffset, payloadLength);
		remaining -= payloadLength;
		if (remaining == 0) {
			header[HEADER_STATE] = STATE_FULL_OUTGOING;
		} else {
			header[HEADER_STATE] = STATE_PARTIAL_OUTGOING;
		}
		// After at least one byte is written, the remaining count is at most 255 and fits in a
		// byte, so the 256 flag is cleared. For example, 256 minus 100 stores 156 and sets
		// STATE_PARTIAL_OUTGOING.
		header[HEADER_REMAINING] = header[HEADER_LENGTH] = (byte) remaining;
		this.stateFlags[FLAG_MAX_LENGTH] = false;
	}

	public final short beginIncoming() {
		if (this.stateFlags[FLAG_OUTGOING]) {
			StatusWordException2.throwStatus((short) 1);
		}
		this.stateFlags[FLAG_OUTGOING] = true;
		// Unlike setOutgoing, this also sets FLAG_ALT_OUTGOING.
		this.stateFlags[FLAG_ALT_OUTGOING] = true;
		header[HEADER_STATE] = STATE_OUTGOING;
		return readLc();
	}

	public final short receiveIncoming(short maxPayloadLength) {
		if (!this.stateFlags[FLAG_INCOMING] || this.stateFlags[FLAG_OUTGOING]) {
			StatusWordException2.throwStatus((short) 1);
		}
		short totalAfterVisible = (short) (header[HEADER_INCOMING_REMAINING] & 255);
		// A negative limit, or a limit of 132 or more while bytes remain, is status 2; the limit 5
		// from finishOutgoing gives 6 and passes.
		if ((maxPayloadLength < 0) || ((totalAfterVisible > 0) && ((short) (maxPayloadLength + 1) >= 133))) {
			StatusWordException2.throwStatus((short) 2);
		}
		short carryoverFromPrev = (short) (header[HEADER_PENDING] & 255);
		// A pending count is returned once and then cleared, without reading any new data.
		if (carryoverFromPrev != 0) {
			header[HEADER_PENDING] = 0;
			if (totalAfterVisible == 0) {
				header[HEADER_STATE] = STATE_FULL_INCOMING;
			} else {
				header[HEADER_STATE] = STATE_PARTIAL_INCOMING;
			}
			return carryoverFromPrev;
		}
		if (totalAfterVisible != 0) {
			short written = ApduHelper.searchPayload(buffer, maxPayloadLength);
			if (written < 0) {
				StatusWordException2.throwStatus((short) 4);
			}
			totalAfterVisible -= written;
			header[HEADER_INCOMING_REMAINING] = (byte) totalAfterVisible;
			if (totalAfterVisible == 0) {
				header[HEADER_STATE] = STATE_FULL_INCOMING;
			} else {
				header[HEADER_STATE] = STATE_PARTIAL_INCOMING;
			}
			return written;
		}
		// With nothing left to read, the state becomes full and 0 is returned.
		header[HEADER_STATE] = STATE_FULL_INCOMING;
		return (short) 0;
	}

	public static short getVersion() {
		return VERSION;
	}

	public static void resetCurrent() {
		throw new UnsupportedOperationException("Static access to current APDU not supported");
	}

	public static byte readStatusFlags() {
		return ApduHelper.readFlags();
	}

	public static byte getCurrentByte() {
		throw new UnsupportedOperationException("Static access to current APDU not supported");
	}

	public static byte[] getCurrentBuffer() {
		throw new UnsupportedOperationException("Static access to current APDU not supported");
	}

	public static short getMaxResponseLength() {
		return MAX_RESPONSE_LENGTH;
	}

	public static void writeStatusFlags(byte flags) {
		// The high nibble is the media value and the low nibble the protocol, and an unknown value
		// of either becomes 0. For example, 0x91 is kept, 0x95 becomes 0x90, and 0xB1 becomes
		// 0x01.
		byte media = (byte) (flags & (byte) (~PROTOCOL_MASK));
		byte st = (byte) (flags & PROTOCOL_MASK);
		if (st != PROTOCOL_T0 && st != PROTOCOL_T1) {
			st = 0;
		}
		if (media != MEDIA_80 && media != MEDIA_90 && media != MEDIA_A0 && media != MEDIA_DEFAULT) {
			media = 0;
		}
		ApduHelper.writeFlags((byte) (st | media));
	}

}
