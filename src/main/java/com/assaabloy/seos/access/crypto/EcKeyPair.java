package com.assaabloy.seos.access.crypto;

import java.util.Map;

/**
 * An elliptic-curve key pair of the terminal, used for the key exchange.
 */
public interface EcKeyPair {

    /**
     * @return the X coordinate of the public point
     */
    byte[] getX();

    /**
     * @return the Y coordinate of the public point
     */
    byte[] getY();

    /**
     * Agrees a secret with the other party's public point and derives one key for each label.
     *
     * @return the derived keys by label
     */
    Map<Byte, SymmetricKey> deriveKeys(byte[] otherPublicPoint, byte[] info, byte... labels);
}
