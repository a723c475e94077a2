/*
 * Wraps raw AES key bytes and runs Bouncy Castle's AES over them in CBC mode and as CMAC. Encrypt
 * and decrypt share one block loop that demands whole 16-byte blocks.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * An AES key: CBC encryption with optional ISO/IEC 7816-4 padding (0x80 then zeros) and CMAC.
 */
public final class SymmetricKey {

    private static final int BLOCK_SIZE = 16;
    private static final byte PADDING_START = (byte) 0x80;

    private final byte[] key;

    public SymmetricKey(byte[] key) {
        // The bytes are cloned, so destroy() clears only this copy and leaves the caller's array
        // untouched.
        this.key = key.clone();
    }

    private byte[] cbc(boolean encrypt, byte[] data, byte[] iv) {
        if (data.length % BLOCK_SIZE != 0) {
            throw new SeosException("Data is not a whole number of blocks");
        }
        // A new cipher is built on each call, so no chaining state carries over between calls.
        BlockCipher cipher = new CBCBlockCipher(new AESEngine());
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] out = new byte[data.length];
        for (int offset = 0; offset < data.length; offset += BLOCK_SIZE) {
            cipher.processBlock(data, offset, out, offset);
        }
        return out;
    }

    /**
     * @param pad {@code TRUE} to pad the data first; otherwise it must fill whole blocks
     */
    public byte[] encrypt(byte[] data, byte[] iv, Boolean pad) {
        byte[] input = data;
        if (Boolean.TRUE.equals(pad)) {
            // Padding always adds at least one byte: 5 bytes become 16 with 0x80 at index 5, and
            // 16 bytes become 32, a full extra block.
            input = Arrays.copyOf(data, (data.length / BLOCK_SIZE + 1) * BLOCK_SIZE);
            input[data.length] = PADDING_START;
        }
        return cbc(true, input, iv);
    }

    /**
     * @param pad {@code TRUE} to strip the padding after decryption
     */
    public byte[] decrypt(byte[] data, byte[] iv, Boolean pad) {
        byte[] output = cbc(false, data, iv);
        if (Boolean.TRUE.equals(pad)) {
            // Scans back over trailing zeros to the 0x80 marker and cuts there; output with no
            // marker, including all-zero output, fails.
            int end = output.length - 1;
            while (end >= 0 && output[end] == 0) {
                end--;
            }
            if (end < 0 || output[end] != PADDING_START) {
                throw new SeosException("Invalid padding");
            }
            output = Arrays.copyOf(output, end);
        }
        return output;
    }

    public byte[] cmac(byte[] data) {
        CMac mac = new CMac(new AESEngine());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        // CMAC over AES yields one block of 16 bytes.
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }

    /**
     * Overwrites the key bytes.
     */
    public void destroy() {
        Arrays.fill(key, (byte) 0);
    }
}
