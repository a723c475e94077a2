/*
 * Wraps a Bouncy Castle message digest picked by a one-byte id behind the Transform block methods:
 * processBlock feeds input, and encryptBlock feeds a final chunk and writes the hash.
 */
package app.ble;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

public class HashAlgorithm2 extends Transform {


  private byte algorithmId;
  private Digest digest;

  public HashAlgorithm2(byte id) {
    algorithmId = id;

    // Ids 1 to 4 select SHA-1, MD5, RIPEMD-160 and SHA-256; any other id is sent to the error
    // reporter with code 3.
    switch (id) {
      case 1:
        digest = new SHA1Digest();
        break;
      case 2:
        digest = new MD5Digest();
        break;
      case 3:
        digest = new RIPEMD160Digest();
        break;
      case 4:
        digest = new SHA256Digest();
        break;
      default:
        ErrorReporter.report((short) 3);
    }
  }

  @Override
  public byte getMode() {
    // Gives the hash length in bytes, for example 20 for SHA-1 or 32 for SHA-256.
    return (byte) digest.getDigestSize();
  }

  @Override
  public void processBlock(byte[] inBuffer, short inOffset, short inLength) {
    digest.update(inBuffer, inOffset, inLength);
  }

  @Override
  public short encryptBlock(byte[] inBuffer, short inOffset, short inLength, byte[] outBuffer,
                            short outOffset) {
    digest.update(inBuffer, inOffset, inLength);
    // doFinal writes the hash at outOffset and resets the digest, so the next call starts a fresh
    // hash.
    return (short) digest.doFinal(outBuffer, outOffset);
  }

  @Override
  public byte getSize() {
    return algorithmId;
  }

  @Override
  public void reset() {
    digest.reset();
  }



}
