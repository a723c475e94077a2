/*
 * Holds raw key bytes. feedBytes loads exactly size/8 bytes from the offset and marks the key
 * ready. finishBlock copies them out and returns their count. reset zeroes the bytes and clears
 * the ready flag.
 */
package app.ble;

import java.util.Arrays;

/**
 * A DES or AES key (types 1-3, 13-15) of the given size in bits.
 */
public class BlockCipher extends CipherBase2 implements ChannelCipher {
    private final byte[] key;
    private boolean ready;

    public BlockCipher(byte type, short size) {
        super(type, size);
        // The size is in bits, so a 128-bit key gets a 16-byte array. Sizes not divisible by 8
        // lose the remainder.
        key = new byte[size / 8];
    }

    @Override
    public void feedBytes(byte[] keyData, short offset) {
        System.arraycopy(keyData, offset, key, 0, key.length);
        ready = true;
    }

    @Override
    public byte finishBlock(byte[] out, short offset) {
        if (!ready) {
            ErrorReporter.report((short) 2);
        }
        System.arraycopy(key, 0, out, offset, key.length);
        return (byte) key.length;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void reset() {
        Arrays.fill(key, (byte) 0);
        ready = false;
    }
}
