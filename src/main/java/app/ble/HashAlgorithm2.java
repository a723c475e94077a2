package app.ble;

import org.bouncycastle.crypto.m;
import org.bouncycastle.crypto.z.e_2;
import org.bouncycastle.crypto.z.f_2;
import org.bouncycastle.crypto.z.g;
import org.bouncycastle.crypto.z.i;

public class HashAlgorithm2 extends Transform {


  private byte algorithmId;
  private m digest;

  public HashAlgorithm2(byte id) {
    algorithmId = id;

    switch (id) {
      case 1:
        digest = new g();
        break;
      case 2:
        digest = new e_2();
        break;
      case 3:
        digest = new f_2();
        break;
      case 4:
        digest = new i();
        break;
      default:
        ErrorReporter.reportError((short) 3);
    }
  }

  @Override
  public byte getMode() {
    return (byte) digest.c();
  }

  @Override
  public void processBlock(byte[] inBuffer, short inOffset, short inLength) {
    digest.a(inBuffer, inOffset, inLength);
  }

  @Override
  public short encryptBlock(byte[] inBuffer, short inOffset, short inLength, byte[] outBuffer,
                            short outOffset) {
    digest.a(inBuffer, inOffset, inLength);
    return (short) digest.a(outBuffer, outOffset);
  }

  @Override
  public byte getSize() {
    return algorithmId;
  }

  @Override
  public void reset() {
    digest.a();
  }



}
