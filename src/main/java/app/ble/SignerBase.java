/*
 * Holds the three DSA domain values in separate buffers. They are filled either from Bouncy Castle
 * key parameters or through the short accessor writes, and getKeyParameters turns them back into
 * parameters. The key counts as ready only once all three are loaded, and reset clears all of them
 * together.
 */
package app.ble;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAParameters;

/**
 * A DSA key: the domain values P, Q and G (readShortA/B/C, writeShortA/B/C).
 */
public abstract class SignerBase extends CipherBase2 implements ShortAccessor2 {
    private final FieldElementBuffer p = new FieldElementBuffer();
    private final FieldElementBuffer q = new FieldElementBuffer();
    private final FieldElementBuffer g = new FieldElementBuffer();

    public SignerBase(byte type, short size) {
        super(type, size);
    }

    public SignerBase(DSAKeyParameters params) {
        // Type 8 for a private key, 7 otherwise; the size is the bit length of P, for example 2048
        // for a 2048-bit P.
        super((byte) (params.isPrivate() ? 8 : 7), (short) params.getParameters().getP().bitLength());
        // asUnsignedByteArray drops any leading sign byte, so the buffers hold magnitudes only.
        p.loadBytes(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(params.getParameters().getP()));
        q.loadBytes(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(params.getParameters().getQ()));
        g.loadBytes(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(params.getParameters().getG()));
    }

    public abstract void init(CipherParameters keyParameters);

    public CipherParameters getKeyParameters() {
        // Always marked as non-private and carries only P, Q and G, whatever key built this
        // object.
        return new DSAKeyParameters(false, new DSAParameters(p.toBigInteger(), q.toBigInteger(), g.toBigInteger()));
    }

    @Override
    public boolean isReady() {
        return p.isInitialized() && q.isInitialized() && g.isInitialized();
    }

    @Override
    public void reset() {
        p.clear();
        q.clear();
        g.clear();
    }

    @Override
    public short readShortA(byte[] buffer, short offset) {
        return p.copyTo(buffer, offset);
    }

    @Override
    public short readShortB(byte[] buffer, short offset) {
        return q.copyTo(buffer, offset);
    }

    @Override
    public short readShortC(byte[] buffer, short offset) {
        return g.copyTo(buffer, offset);
    }

    @Override
    public void writeShortA(byte[] buffer, short offset, short length) {
        p.load(buffer, offset, length);
    }

    @Override
    public void writeShortB(byte[] buffer, short offset, short length) {
        q.load(buffer, offset, length);
    }

    @Override
    public void writeShortC(byte[] buffer, short offset, short length) {
        g.load(buffer, offset, length);
    }
}
