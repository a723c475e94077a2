package app.ble;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.Arrays;

/**
 * A CBC MAC keyed by a {@link ChannelCipher}: DES or triple DES (tags 1-8, by the key's length) or
 * AES (tag 18). Odd tags give 4 bytes, even tags 8, AES 16; tags 5-6 pad as ISO 9797-1 method 2,
 * tags 7-8 as PKCS#5, the others with zeros.
 */
public class TagCipherA extends MacCipher {

    public TagCipherA(byte tag) {
        super(tag);
    }

    private void init(ProtocolCallbacks callbacks, byte[] iv) {
        byte[] key = new byte[callbacks.readShort() / 8];
        byte length = ((ChannelCipher) callbacks).finishBlock(key, (short) 0);
        org.bouncycastle.crypto.BlockCipher engine = tag == TAG_EIGHTEEN ? new AESEngine()
                : length == 8 ? new DESEngine() : new DESedeEngine();
        BlockCipherPadding padding = tag == TAG_FIVE || tag == TAG_SIX ? new ISO7816d4Padding()
                : tag == TAG_SEVEN || tag == TAG_EIGHT ? new PKCS7Padding() : null;
        mac = new CBCBlockCipherMac(engine, getLength() * 8, padding);
        KeyParameter keyParameter = new KeyParameter(key, 0, length);
        mac.init(iv == null ? keyParameter : new ParametersWithIV(keyParameter, iv));
    }

    @Override
    public void processWith(ProtocolCallbacks callbacks, byte mode) {
        init(callbacks, null);
    }

    @Override
    public short getLength() {
        return (short) (tag == TAG_EIGHTEEN ? 16 : tag % 2 == 1 ? 4 : 8);
    }

    @Override
    public void writeWith(ProtocolCallbacks callbacks, byte mode, byte[] data, short index, short offset) {
        init(callbacks, Arrays.copyOfRange(data, index, index + offset));
    }
}
