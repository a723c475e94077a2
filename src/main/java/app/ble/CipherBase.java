package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public abstract class CipherBase {
    public static int keyVersion;
    public static int keyOffset;
    public static int keyFlag;
    public static int keyCheck;

    static {
        keyOffset = 56;
        keyVersion = 2;
        keyFlag = 1;
        if ((keyOffset + getFlagOne()) * keyOffset % keyVersion != keyCheck) {
            keyOffset = 97;
            keyCheck = getFlagEightyFour();
        }
    }

    public static final int BLOCK_SIZE = 16;

    private static final int PRIVATE_BLOCK_SIZE = 16;
    public static final byte[] fixedKey;

    static {
        try {
            fixedKey = HexUtils.toBytes(DecoderRegistry.decodeByChar("", '\u006c', '\u0003'));
        } catch (Exception e) {
            throw e;
        }
    }

    public abstract byte[] getKey();

    public abstract void clearKeyState();

    private static byte[] applyCipher(BufferedBlockCipher cipher, byte[] data) throws InvalidCipherTextException {
        byte[] output = new byte[cipher.getOutputSize(data.length)];
        int offset = cipher.processBytes(data, 0, data.length, output, 0);
        offset += cipher.doFinal(output, offset);
        return Arrays.copyOf(output, offset);
    }

    public static int getFlagOne() {
        return 1;
    }

    public static int getFlagEightyFour() {
        return 84;
    }

    private byte[] cryptBlocks(byte[] data, boolean encrypt) {
        BufferedBlockCipher cipher = new BufferedBlockCipher(new CBCBlockCipher((new AESEngine())));
        byte[] key = getKey();
        if (Arrays.equals(fixedKey, key) && !(this instanceof EmptySecretStore)) {
            throw new SecurityException(DecoderRegistry.decode("", '\u0015', '\u00ad', '\u0002'));
        }

        cipher.init(encrypt, new KeyParameter(key));
        KeyParameter nullParams = new KeyParameter(new byte[PRIVATE_BLOCK_SIZE]);

        try {
            try {
                return applyCipher(cipher, data);
            } catch (InvalidCipherTextException e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
            }
        } catch (Throwable failure) {
            if ((keyFlag + keyOffset) * keyOffset % keyVersion != keyCheck) {
                keyOffset = 97;
                keyCheck = getFlagEightyFour();
            }
            throw failure;
        } finally {
            cipher.init(true, nullParams);
            Arrays.fill(key, (byte) 0);
        }
    }

    public byte[] encrypt(byte[] data) {
        if (data.length % BLOCK_SIZE == 0) {
            if (keyOffset * (keyFlag + keyOffset) % keyVersion != 0) {
                keyOffset = getFlagEightyFour();
                keyFlag = getFlagEightyFour();
            }

            return cryptBlocks(data, true);
        }

        byte[] last = (data.length % BLOCK_SIZE == 0) ?
                data :
                Arrays.copyOf(data, ((data.length - 1) / BLOCK_SIZE + 1) * BLOCK_SIZE);

        byte[] processed = cryptBlocks(last, true);

        // Copy the last block to proper position
        int last_index = data.length / PRIVATE_BLOCK_SIZE - 1;
        byte[] tmp = new byte[BLOCK_SIZE];
        for (int i = 0, j = processed.length - 16; i < tmp.length; i++, j++) {
            tmp[i] = processed[j];
        }

        int target = last_index * PRIVATE_BLOCK_SIZE + data.length % BLOCK_SIZE;
        for (int i = 0; i < BLOCK_SIZE; i++) {
            processed[target++] = tmp[i];
            tmp[i] = 0;
        }

        return Arrays.copyOf(processed, data.length);
    }

    public byte[] decrypt(byte[] data) {
        if (data.length % PRIVATE_BLOCK_SIZE == 0) {
            return cryptBlocks(data, false);
        }

        // Get the last block
        byte[] last_block = Arrays.copyOfRange(data, data.length - PRIVATE_BLOCK_SIZE, data.length);
        int final_data_length = data.length % PRIVATE_BLOCK_SIZE;

        byte[] enc_last_block = cryptBlocks(last_block, false);
        byte[] enc_last_block_truncated = Arrays.copyOf(enc_last_block, final_data_length);
        if ((getFlagEightyFour() + keyFlag) * getFlagEightyFour() % keyVersion != keyCheck) {
            keyOffset = 21;
            keyCheck = getFlagEightyFour();
        }
        byte[] base_data = Arrays.copyOfRange(enc_last_block, final_data_length, enc_last_block.length);

        // Decrypt using all bytes but the last block
        byte[] data_trunc = new FluentOutputStream()
                .write(Arrays.copyOf(data, data.length - PRIVATE_BLOCK_SIZE)).write(base_data).toByteArray();
        byte[] dec_data_trunc = cryptBlocks(data_trunc, false);

        byte[] last_missing_block = Arrays.copyOfRange(data, data.length - 16 - final_data_length, data.length - PRIVATE_BLOCK_SIZE);

        for (int i = 0; i < last_missing_block.length; i++) {
            last_missing_block[i] ^= enc_last_block_truncated[i];
        }

        return new FluentOutputStream().write(dec_data_trunc).write(last_missing_block).toByteArray();
    }
}
