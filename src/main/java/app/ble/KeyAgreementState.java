/*
 * Holds one elliptic-curve public value as bytes in a FieldElementBuffer, on top of the domain
 * handled by EcKeyBase. It is set from raw bytes or from a point's affine X coordinate. isReady
 * requires both the domain and those bytes before createPublicKey builds key parameters.
 */
package app.ble;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.CipherParameters;

public class KeyAgreementState extends EcKeyBase implements FlaggedAccessor {
  public FieldElementBuffer numberBuffer = new FieldElementBuffer();

  public KeyAgreementState(byte privateKeyMode, short privatePropertiesOrSize) {
    super(privateKeyMode, privatePropertiesOrSize);
  }

  public KeyAgreementState(ECPublicKeyParameters keyPair) {
    super(keyPair);
    setPublicValue(keyPair);
  }

  @Override
  public void updateBytes(byte[] buffer, short offset, short length) {
    numberBuffer.load(buffer, offset, length);
  }

  @Override
  public void setPublicValue(CipherParameters value) {
    // Stores only the X coordinate, widened to 32 bytes.
    numberBuffer.setBigInteger(((ECPublicKeyParameters)value).getQ().getAffineXCoord().toBigInteger());
  }

  @Override
  public void reset() {
    super.reset();
    numberBuffer.clear();
  }

  @Override
  public short copyOutput(byte[] dest, short destOffset) {
    return numberBuffer.copyTo(dest, destOffset);
  }

  @Override
  public CipherParameters createPublicKey() {
    if (!isReady()) {
      ErrorReporter.report((short)2);
    }
    ECDomainParameters domainParameters = getDomainParameters();
    // decodePoint reads the stored bytes as a point encoding, so they must hold a form the curve
    // accepts.
    return new ECPublicKeyParameters(domainParameters.getCurve().decodePoint(
            numberBuffer.toFixedBytes((byte)1)), domainParameters);
  }

  @Override
  public boolean isReady() {
    return isDomainReady() && numberBuffer.isInitialized();
  }
}
