/*
 * Produces a sequence of HMAC-SHA1 values under a key fixed in the constructor, each computed over
 * the current counter as 8 big-endian bytes; every call advances the counter, so an instance
 * carries mutable state.
 */
package com.assaabloy.seos.access.util;

import java.nio.ByteBuffer;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public class HotpMac {

	private static final int LONG_BYTE_ARRAY_LENGTH = 8;
	private static final int HMAC_LENGTH = 20;

	private final HMac hMac;
	private long counter;

	public HotpMac(final byte[] key, final long initialCounter) {
		counter = initialCounter;
		hMac = new HMac(new SHA1Digest());
		hMac.init(new KeyParameter(key));
	}

	/**
	 * Returns 20 bytes for the current counter and then increments it: with initialCounter 5, the
	 * first call MACs 5 and the second MACs 6. reset clears any leftover input first.
	 */
	public byte[] calculateNextHmac() {
		final byte[] hmacOutput = new byte[HMAC_LENGTH];

		hMac.reset();
		hMac.update(ByteBuffer.allocate(LONG_BYTE_ARRAY_LENGTH).putLong(counter).array(), 0, LONG_BYTE_ARRAY_LENGTH);
		hMac.doFinal(hmacOutput, 0);
		counter++;

		return hmacOutput;
	}

}
