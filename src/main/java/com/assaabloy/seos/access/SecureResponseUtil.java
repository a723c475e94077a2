package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.internal.util.HexUtils;

import org.slf4j.Logger;

import app.ble.SecureChannel2;
import securechannel.Tlv;
import securechannel.TlvTree;

/**
 * Verifies a secure-messaging response and extracts its decrypted payload.
 */
final class SecureResponseUtil {
	private SecureResponseUtil() { }
	
	static byte[] parseSecureData(SecureChannel2 sessionCrypto, byte[] readBuffer, StatusWord status, Logger logger) {
		TlvTree apduBodyTlvTree = TlvTree.parse(readBuffer);
		// The body is checked against the status word before any cryptogram is decrypted.
		sessionCrypto.verifyResponse(apduBodyTlvTree, status);
		// A body without a cryptogram tag returns an empty array, never null.
		byte[] data = new byte[0];
		Tlv cryptogramTLV = apduBodyTlvTree.find(TlvTree.Tag.CRYPTOGRAM);
		if (cryptogramTLV != null) {
			data = sessionCrypto.decrypt(cryptogramTLV.value());
			HexUtils.toHex(data);
		}
		return data;
	}
}
