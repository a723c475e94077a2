package app.ble;

/**
 * An RSA private key in CRT form (type 6). No key material is set through this class.
 */
public class CtrCipher extends CipherBase2 {

    public CtrCipher(short size) {
        super((byte) 6, size);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void reset() {
    }
}
