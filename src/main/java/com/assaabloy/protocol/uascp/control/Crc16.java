/*
 * Computes a 16-bit CRC over an inclusive index range, using polynomial 0x1021 and start value
 * 0xFFFF, taking each byte's most significant bit first.
 */
package com.assaabloy.protocol.uascp.control;

public class Crc16 {

	public static int crc16(byte[] data, int start, int end) {
		
		int crc = 0xFFFF;

		for (int i = start; i <= end; i++) {
			byte lByte = data[i];
			boolean xor = false;
			for (int j = 0; j < 8; j++) {
				xor = ((lByte >> (7 - j)) & 0x01) == 1;
				boolean c15 = ((crc >> 15) & 1) == 1;
				crc <<= 1;
				if (xor ^ c15) {
					crc ^= 0x1021;
				}
			}
		}
		crc = crc & 0xFFFF;
		return crc;
	}
}
