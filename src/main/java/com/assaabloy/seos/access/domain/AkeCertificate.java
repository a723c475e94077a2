/*
 * Parses a certificate's TLV objects, checks the ECDSA signature against the given root key, and
 * keeps the whole encoding and the holder's public point. Instances can only be built through
 * parse, so every instance has passed verification.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.util.SeosException;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;

/**
 * A key-exchange certificate: the holder's public point (tag 0x86) signed by the issuer's root key
 * (tag 0x5F37, r and s of an ECDSA signature with SHA-256 over the encoded public point object).
 */
public final class AkeCertificate {

    private static final SeosTag PUBLIC_POINT_TAG = new SeosTag(0x86);
    private static final SeosTag SIGNATURE_TAG = new SeosTag(0x5F37);

    private final byte[] encoded;
    private final byte[] publicPoint;

    private AkeCertificate(byte[] encoded, byte[] publicPoint) {
        this.encoded = encoded.clone();
        this.publicPoint = publicPoint.clone();
    }

    /**
     * @throws SeosException if an element is missing or the signature does not verify
     */
    public static AkeCertificate parse(byte[] encoded, ECPublicKeyParameters rootKey) {
        SeosObject point = null;
        byte[] signature = null;
        SeosInputStream in = new SeosInputStream(encoded);
        // Other tags are skipped, and if a tag repeats, the last occurrence wins.
        for (SeosObject object = in.readObject(); object != null; object = in.readObject()) {
            if (object.seosTag().equals(PUBLIC_POINT_TAG)) {
                point = object;
            } else if (object.seosTag().equals(SIGNATURE_TAG)) {
                signature = object.seosData();
            }
        }
        // The signature length must be even and non-zero so it can be split into equal r and s
        // halves.
        if (point == null || signature == null || signature.length == 0 || signature.length % 2 != 0) {
            throw new SeosException("Invalid certificate");
        }

        SHA256Digest digest = new SHA256Digest();
        // The hash covers the point's tag and length as well as its value.
        byte[] signed = point.tlvEncode();
        byte[] hash = new byte[digest.getDigestSize()];
        digest.update(signed, 0, signed.length);
        digest.doFinal(hash, 0);

        // For a 64-byte signature, r is bytes 0 to 31 and s is bytes 32 to 63, and both are read
        // as unsigned big-endian numbers.
        int half = signature.length / 2;
        ECDSASigner verifier = new ECDSASigner();
        // Passing false puts the signer into verification mode.
        verifier.init(false, rootKey);
        if (!verifier.verifySignature(hash, new BigInteger(1, Arrays.copyOfRange(signature, 0, half)),
                new BigInteger(1, Arrays.copyOfRange(signature, half, signature.length)))) {
            throw new SeosException("Certificate signature invalid");
        }
        // Only the point's value is kept, without its tag and length.
        return new AkeCertificate(encoded, point.seosData());
    }

    public byte[] publicPoint() {
        return publicPoint.clone();
    }

    public byte[] encoded() {
        return encoded.clone();
    }
}
