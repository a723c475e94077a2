package app.ble;

import org.bouncycastle.crypto.g0.k;
import org.bouncycastle.crypto.g0.o;
import org.bouncycastle.crypto.h;

/**
 * Keeps the public value next to the domain parameters from the base. Ready only when both are
 * set.
 */
public class KeyAgreementState extends EcKeyBase implements FlaggedAccessor {
  public FieldElementBuffer numberBuffer = new FieldElementBuffer();

  public KeyAgreementState(byte privateKeyMode, short privatePropertiesOrSize) {
    super(privateKeyMode, privatePropertiesOrSize);
  }

  public KeyAgreementState(o keyPair) {
    super(keyPair);
    setPublicValue(keyPair);
  }

  @Override
  public void updateBytes(byte[] buffer, short offset, short length) {
    numberBuffer.load(buffer, offset, length);
  }

  @Override
  public void setPublicValue(h value) {
    // Stored as a fixed 32-byte unsigned value.
    numberBuffer.setBigInteger(((o)value).c().i());
  }

  @Override
  public void reset() {
    super.reset();
    // Clears both parts, so isReady is false until the value is loaded again.
    numberBuffer.clear();
  }

  @Override
  public short copyOutput(byte[] dest, short destOffset) {
    return numberBuffer.copyTo(dest, destOffset);
  }

  @Override
  public h createPublicKey() {
    if (!isReady()) {
      ErrorStatus.fail((short)2);
    }
    k domainParameters = getDomainParameters();
    // toFixedBytes returns a new array, so the key does not share numberBuffer's storage.
    return new o(domainParameters.a().a(
            numberBuffer.toFixedBytes((byte)1)), domainParameters);
  }

  @Override
  public boolean isReady() {
    return isDomainReady() && numberBuffer.isInitialized();
  }
}
