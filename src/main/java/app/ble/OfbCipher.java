package app.ble;

/**
 * A DSA private key (type 8). No key material is set through this class.
 */
public class OfbCipher extends CipherBase2 {

    public OfbCipher(short size) {
        super((byte) 8, size);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void reset() {
    }
}
