/*
 * Subclasses supply the public value and the public key; this base holds only the domain, and
 * reset clears it, so isDomainReady stays false until the domain is set again.
 */
package app.ble;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;

/**
 * An EC key: its domain parameters, set from a key.
 */
public abstract class EcKeyBase extends CipherBase2 {
    private ECDomainParameters domainParameters;

    public EcKeyBase(byte type, short size) {
        super(type, size);
    }

    public EcKeyBase(ECKeyParameters params) {
        // Private parameters give type 12 and public ones 11; the size is the curve's field size
        // in bits, e.g. 256 for a 256-bit prime curve.
        super((byte) (params.isPrivate() ? 12 : 11), (short) params.getParameters().getCurve().getFieldSize());
        domainParameters = params.getParameters();
    }

    public abstract void setPublicValue(CipherParameters value);

    public abstract CipherParameters createPublicKey();

    public ECDomainParameters getDomainParameters() {
        return domainParameters;
    }

    public boolean isDomainReady() {
        return domainParameters != null;
    }

    @Override
    public void reset() {
        domainParameters = null;
    }
}
