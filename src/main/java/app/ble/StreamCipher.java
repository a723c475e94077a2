package app.ble;

/**
 * An RSA public or private key (types 4, 5). No key material is set through this class.
 */
public class StreamCipher extends CipherBase2 {

    public StreamCipher(boolean isPrivate, short size) {
        super((byte) (isPrivate ? 5 : 4), size);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void reset() {
    }
}
