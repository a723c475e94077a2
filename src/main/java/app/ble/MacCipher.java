package app.ble;

import org.bouncycastle.crypto.Mac;
import org.bouncycastle.util.Arrays;

/**
 * What {@link TagCipherA} and {@link TagCipherB} share: a tag and a MAC that the subclass keys,
 * which signs and checks the blocks.
 */
abstract class MacCipher extends Cipher2 {
    protected final byte tag;
    protected Mac mac;

    MacCipher(byte tag) {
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
    public boolean verifyBlock(byte[] data, short index, short offset, byte[] target, short dest, short size) {
        byte[] expected = new byte[mac.getMacSize()];
        encryptBlock(data, index, offset, expected, (short) 0);
        return Arrays.constantTimeAreEqual(expected, Arrays.copyOfRange(target, dest, dest + size));
    }

    @Override
    public byte getTag() {
        return tag;
    }
}
