/*
 * Contract for a versioned, closable channel that encrypts payloads and exposes its device ID and
 * session key.
 */
package app.ble;

public interface CryptoChannel
{
    public abstract int getVersion();

    public abstract byte[] encrypt(byte[] payload);

    public abstract boolean isOpen();

    public abstract String getDeviceId();

    public abstract byte[] getSessionKey();

    public abstract boolean isReady();

    public abstract void close();
}
