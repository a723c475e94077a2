/*
 * Unwraps a secure messaging response body: the bytes are parsed as a SecureMessage, the session
 * channel processes it together with the status word, and then the cryptogram entry, if there is
 * one, is decrypted.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;

import app.ble.KeyedPayload;
import app.ble.SecureChannel2;
import app.ble.SecureMessage;

final class SecureResponseUtil {
	private SecureResponseUtil() { }
	
	static byte[] parseSecureData(SecureChannel2 sessionCrypto, byte[] readBuffer, StatusWord status, Logger logger) {
		SecureMessage apduBodyTlvTree = SecureMessage.parse(readBuffer);
		sessionCrypto.handleResponse(apduBodyTlvTree, status);
		// Stays empty when the response has no cryptogram, which ApduCommandResponseContext then
		// reports as null data.
		byte[] data = new byte[0];
		KeyedPayload cryptogramTLV = apduBodyTlvTree.find(SecureMessage.Tag.CRYPTOGRAM);
		if (cryptogramTLV != null) {
			data = sessionCrypto.decrypt(cryptogramTLV.getData());
			HexUtils.toHex(data);
		}
		return data;
	}
}
