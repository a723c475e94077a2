/*
 * Keeps a DSA public key value Y in a FieldElementBuffer on top of SignerBase. Y is loaded from
 * key parameters or raw bytes, can be copied back out, and is rebuilt into DSAPublicKeyParameters.
 */
package app.ble;

import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAPublicKeyParameters;
import org.bouncycastle.crypto.CipherParameters;

public class MacSigner extends SignerBase implements BlockTransformExt {



  public MacSigner(DSAPublicKeyParameters high) {
    super(high);
    init(high);

  }

  public MacSigner(short keySize) {
    super((byte) 7, keySize);
  }

  @Override
  public void init(CipherParameters keyParameters) {
    DSAPublicKeyParameters jkp = (DSAPublicKeyParameters) keyParameters;
    signer.setBigInteger(jkp.getY());
  }

  @Override
  public short readShortValue(byte[] buffer, short offset) {
    return signer.copyTo(buffer, offset);
  }

  @Override
  public CipherParameters getKeyParameters() {
    if (isReady() == false) ErrorReporter.report((short) 2);

    // Pairs the buffered Y with the domain parameters held by the base class, so the base key must
    // be a DSAKeyParameters.
    return new DSAPublicKeyParameters(signer.toBigInteger(),
      ((DSAKeyParameters) super.getKeyParameters()).getParameters());
  }

  @Override
  public boolean isReady() {
    // Ready only when the base class is ready and Y has been loaded.
    return super.isReady() && signer.isInitialized();
  }

  @Override
  public void reset() {
    super.reset();
    signer.clear();
  }



  public FieldElementBuffer signer = new FieldElementBuffer();




  @Override
  public void writeRange(byte[] data, short offset, short length) {
    signer.load(data, offset, length);
  }


 }
