package com.assaabloy.protocol.boot;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Splits data into APDUs of header, length byte, data and a trailing zero, queued for nextChunk
 * and closed by the terminator APDU.
 */
public class BootProtocol {

    		private LinkedList<byte[]> chunks = new LinkedList<byte[]>();
    		private int maxChunkSize = 0xFF;
    		private byte[] terminator = new byte[]{(byte) 0x82, 5, 0, 0, 0};
    		private byte[] header = new byte[]{(byte) 0x82, 4, 0, 0};

    		private static byte[] concat(byte[] A, byte[] B) {
    			byte[] C= Arrays.copyOf(A, A.length+B.length);
    			System.arraycopy(B, 0, C, A.length, B.length);
    			return C;
    		}

    		public int readAndQueue(InputStream stream) throws IOException {
    			// Read from the stream
    			byte[] buffer = new byte[1024*1024];
    			// One read call only: the queue holds what that call returned, up to 1 MiB.
    			int bytesRead = stream.read(buffer);

    			// Queue the chunks
    			return this.queueChunks(Arrays.copyOf(buffer, Math.max(bytesRead, 0)));
    		}

    		public int readWithLimit(InputStream stream, int max) throws IOException {
    			if (max <= 0) {
    				return 0;
    			}
    			// The new limit stays in effect for later calls too.
    			this.maxChunkSize = Math.min(max, 0xFF);
    			return this.readAndQueue(stream);
    		}

    		/**
    		 * Parse the status word
    		 *
    		 * @param data the two status bytes
    		 * @return status carried by data
    		 */
    		public Status parseStatus(byte[] data) {
    			int val = 0;
    			// Anything other than exactly two bytes leaves val at 0, which matches no status
    			// and yields UNKNOWN.
    			if (data.length == 2) {
    				val = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
    			}
    			for (Status s: Status.values()) {
    				if (s.getCode() == val) {
    					return s;
    				}
    			}
    			return Status.UNKNOWN;
    		}

    		/**
    		 * Return the next APDU to be sent in the Flashed data or null
    		 * if all the data has been sent.
    		 * 
    		 * @return the next APDU or null
    		 */
    		public byte[] nextChunk() {
    			byte[] chunk;
    			try {
    				chunk = chunks.getFirst();
    				chunks.removeFirst();
    				return chunk;
    			} catch (NoSuchElementException e) {
				return null;
    			}
    		}

    		/**
    		 * Splits the given chunk of data in queue list
    		 *
    		 * @param  data           The data to split
    		 * @return The number of chunks in queue
    		 */
    		public int queueChunks(byte[] data) {
    			// Chunks not yet taken by nextChunk are discarded.
    			chunks.clear();

    			// Split the data into packets
    			for (int i = data.length, j=0; i > 0;) {
    				// Compute the length of the next packet
    				int thisSpanSize = Math.min(i, maxChunkSize);

    				// Copy it from the main array
    				byte[] thisChunk = Arrays.copyOfRange(data, j, j+thisSpanSize);

    				// Update the source indices
    				i -= thisSpanSize;
    				j += thisSpanSize;

    				// Wrap the chunk as header, length, data and a trailing zero
    				byte thisChunkLength = (byte) thisChunk.length;
    				// For 300 bytes and limit 255: APDUs of 4+1+255+1 = 261 and 4+1+45+1 = 51
    				// bytes, plus the terminator, so 3 is returned. Empty data queues only the
    				// terminator.
    				byte[] lengthByte = new byte[]{thisChunkLength};
    				byte[] trailingZero = new byte[]{0};

    				byte[] headerAndLength = concat(this.header, lengthByte);
    				byte[] headerLengthAndData = concat(headerAndLength, thisChunk);
    				byte[] apdu = concat(headerLengthAndData, trailingZero);

    				chunks.add(apdu);
    			}

    			// Add the terminating APDU
    			chunks.add(terminator);
    			return chunks.size();
    		}

    		public enum Status {
    			APPLET_SELECT_FAILED (0x6999),
    			BYTES_REMAINING_00 (0x6100),
    			CLA_NOT_SUPPORTED (0x6E00),
    			COMMAND_CHAINING_NOT_SUPPORTED (0x6884),
    			COMMAND_NOT_ALLOWED (0x6986),
    			CONDITIONS_NOT_SATISFIED (0x6985),
    			CORRECT_LENGTH_00 (0x6C00),
    			DATA_INVALID (0x6984),
    			FILE_FULL (0x6A84),
    			FILE_INVALID (0x6983),
    			FILE_NOT_FOUND (0x6A82),
    			FUNC_NOT_SUPPORTED (0x6A81),
    			INCORRECT_P1P2 (0x6A86),
    			INS_NOT_SUPPORTED (0x6D00),
    			LAST_COMMAND_EXPECTED (0x6883),
    			LOGICAL_CHANNEL_NOT_SUPPORTED (0x6881),
    			NO_ERROR (0x9000),
    			RECORD_NOT_FOUND (0x6A83),
    			SECURE_MESSAGING_NOT_SUPPORTED (0x6882),
    			SECURITY_STATUS_NOT_SATISFIED (0x6982),
    			UNKNOWN (0x6F00),
    			WARNING_STATE_UNCHANGED (0x6200),
    			WRONG_DATA (0x6A80),
    			WRONG_LENGTH (0x6700),
    			WRONG_P1P2 (0x6B00)
    			;
    			private final int code;
    			Status(int code) {
    				this.code = code;
    			}
    			public int getCode() { return code; }
    		}

}
