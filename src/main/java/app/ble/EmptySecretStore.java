/*
 * CipherBase variant whose key clearing does nothing; getKey allocates a new 16-byte array per
 * call.
 */
package app.ble;

public class EmptySecretStore extends CipherBase {

    @Override
    public void clearKeyState() {
    }

    @Override
    public byte[] getKey() {
        return new byte[16];
    }
}
