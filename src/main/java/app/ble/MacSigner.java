package app.ble;

import org.bouncycastle.crypto.g0.f_2;
import org.bouncycastle.crypto.g0.i;
import org.bouncycastle.crypto.h;

public class MacSigner extends SignerBase implements BlockTransformExt {



  public MacSigner(i high) {
    super(high);
    init(high);

  }

  public MacSigner(short keySize) {
    super((byte) 7, keySize);
  }

  @Override
  public void init(h keyParameters) {
    i jkp = (i) keyParameters;
    signer.setBigInteger(jkp.c());
  }

  @Override
  public short readShortValue(byte[] buffer, short offset) {
    return signer.copyTo(buffer, offset);
  }

  @Override
  public h getKeyParameters() {
    if (isReady() == false) ErrorReporter.reportError((short) 2);

    return new i(signer.toBigInteger(),
      ((f_2) super.getKeyParameters()).b());
  }

  @Override
  public boolean isReady() {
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
