package app.ble;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.Arrays;

/**
 * HMAC-SHA1 (tag 24) keyed by a {@link ChannelCipher}. The RSA and ECDSA tags (9-13, 17) have no key
 * in this runtime that carries their material, so initialising them reports code 3.
 */
public class TagCipherB extends Cipher2 {
    private final byte tag;
    private final HMac mac = new HMac(new SHA1Digest());

    public TagCipherB(byte tag) {
        this.tag = tag;
    }

    @Override
    public void updateBlock(byte[] buffer, short index, short value) {
        mac.update(buffer, index, value);
    }

    @Override
    public short encryptBlock(byte[] data, short index, short offset, byte[] target, short dest) {
        mac.update(data, index, offset);
        return (short) mac.doFinal(target, dest);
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
    public boolean verifyBlock(byte[] data, short index, short offset, byte[] target, short dest, short size) {
        byte[] expected = new byte[mac.getMacSize()];
        encryptBlock(data, index, offset, expected, (short) 0);
        return Arrays.constantTimeAreEqual(expected, Arrays.copyOfRange(target, dest, dest + size));
    }

    @Override
    public short getLength() {
        return (short) mac.getMacSize();
    }

    @Override
    public byte getTag() {
        return tag;
    }

    /**
     * An HMAC takes no initial value, so the bytes are not used.
     */
    @Override
    public void writeWith(ProtocolCallbacks callbacks, byte mode, byte[] data, short index, short offset) {
        processWith(callbacks, mode);
    }
}
