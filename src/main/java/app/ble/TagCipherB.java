package app.ble;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * HMAC-SHA1 (tag 24) keyed by a {@link ChannelCipher}. The RSA and ECDSA tags (9-13, 17) have no key
 * in this runtime that carries their material, so initialising them reports code 3.
 */
public class TagCipherB extends MacCipher {

    public TagCipherB(byte tag) {
        super(tag);
        mac = new HMac(new SHA1Digest());
    }

    @Override
    public void processWith(ProtocolCallbacks callbacks, byte mode) {
        if (tag != TAG_TWENTY_FOUR) {
            ErrorReporter.report((short) 3);
        }
        byte[] key = new byte[callbacks.readShort() / 8];
        byte length = ((ChannelCipher) callbacks).finishBlock(key, (short) 0);
        mac.init(new KeyParameter(key, 0, length));
    }

    @Override
    public short getLength() {
        return (short) mac.getMacSize();
    }

    /**
     * An HMAC takes no initial value, so the bytes are not used.
     */
    @Override
    public void writeWith(ProtocolCallbacks callbacks, byte mode, byte[] data, short index, short offset) {
        processWith(callbacks, mode);
    }
}
