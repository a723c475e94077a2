package app.ble;

/**
 * An EC private key (types 10, 12). No key material is set through this class.
 */
public class CbcMacCipher extends CipherBase2 {

    public CbcMacCipher(byte type, short size) {
        super(type, size);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void reset() {
    }
}
