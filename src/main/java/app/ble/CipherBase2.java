package app.ble;

/**
 * Base of the keys {@link ProtocolFactory} builds: the key type (readByte) and size in bits (readShort).
 */
public abstract class CipherBase2 implements ProtocolCallbacks {
    private final byte type;
    private final short size;

    protected CipherBase2(byte type, short size) {
        this.type = type;
        this.size = size;
    }

    @Override
    public byte readByte() {
        return type;
    }

    @Override
    public short readShort() {
        return size;
    }
}
