/*
 * Maps a one-byte tag and a length to a new cipher-state object through one static factory method.
 * Tags 1 to 15 each select a class. For several tag groups a length check runs first and reports
 * error code 1 when the value is outside that tag's accepted set. An unrecognized tag reports code
 * 3.
 */
package app.ble;

public class ProtocolFactory {
  public static final byte TAG_1 = 1;
  public static final byte TAG_2 = 2;
  public static final byte TAG_3 = 3;
  public static final byte TAG_4 = 4;
  public static final byte TAG_5 = 5;
  public static final byte TAG_6 = 6;
  public static final byte TAG_7 = 7;
  public static final byte TAG_8 = 8;
  public static final byte TAG_9 = 9;
  public static final byte TAG_10 = 10;
  public static final byte TAG_11 = 11;
  public static final byte TAG_12 = 12;
  public static final byte TAG_13 = 13;
  public static final byte TAG_14 = 14;
  public static final byte TAG_15 = 15;
  /**
   * The _B and _C variants hold the same values as their base constants, so checks against
   * LENGTH_128 or LENGTH_192 accept them too.
   */
  public static final short LENGTH_64 = 64;
  public static final short LENGTH_112 = 112;
  public static final short LENGTH_113 = 113;
  public static final short LENGTH_128 = 128;
  public static final short LENGTH_128_B = 128;
  public static final short LENGTH_128_C = 128;
  public static final short LENGTH_131 = 131;
  public static final short LENGTH_160 = 160;
  public static final short LENGTH_163 = 163;
  public static final short LENGTH_192 = 192;
  public static final short LENGTH_192_B = 192;
  public static final short LENGTH_192_C = 192;
  public static final short LENGTH_193 = 193;
  public static final short LENGTH_256 = 256;
  public static final short LENGTH_512 = 512;
  public static final short LENGTH_512_B = 512;
  public static final short LENGTH_736 = 736;
  public static final short LENGTH_768 = 768;
  public static final short LENGTH_768_B = 768;
  public static final short LENGTH_896 = 896;
  public static final short LENGTH_1024 = 1024;
  public static final short LENGTH_1024_B = 1024;
  public static final short LENGTH_1280 = 1280;
  public static final short LENGTH_1536 = 1536;
  public static final short LENGTH_1984 = 1984;
  public static final short LENGTH_2048 = 2048;

  public static ProtocolCallbacks createCipher(byte tag, short length, boolean signing) {

    CipherBase2 state = null;
    switch (tag) {
      case TAG_1:
      case TAG_2:
      case TAG_3:
        // Tags 1 to 3 accept only 64, 128 or 192 and share the BlockCipher class, which receives
        // the tag.
        if (length != LENGTH_64 && length != LENGTH_128 && length != LENGTH_192) {
          ErrorReporter.report((short) 1);
        }

        state = new BlockCipher(tag, length);
        break;
      case TAG_4:
        // Tags 4 and 5 skip the length check and differ only in the boolean given to StreamCipher:
        // false for 4 and true for 5.
        state = new StreamCipher(false, length);
        break;
      case TAG_5:
        state = new StreamCipher(true, length);
        break;
      case TAG_6:
        // Tags 6 to 8 also take any length, and each has its own class.
        state = new CtrCipher(length);
        break;
      case TAG_7:
        state = new MacSigner(length);
        break;
      case TAG_8:
        state = new OfbCipher(length);
        break;
      case TAG_9:
        // Tags 9 and 10 share the set 113, 131, 163 and 193. Tag 9 builds a KeyAgreementState and
        // tag 10 builds a CbcMacCipher, and each is given the tag.
        if (length != LENGTH_113 && length != LENGTH_131 && length != LENGTH_163
          && length != LENGTH_193) {
          ErrorReporter.report((short) 1);
        }

        state = new KeyAgreementState(tag, length);
        break;
      case TAG_10:
        if (length != LENGTH_113 && length != LENGTH_131 && length != LENGTH_163
          && length != LENGTH_193) {
          ErrorReporter.report((short) 1);
        }

        state = new CbcMacCipher(tag, length);
        break;
      case TAG_11:
        // Tags 11 and 12 accept 112, 128, 160, 192 or 256, so 160 passes here but reports code 1
        // under tags 9 and 10.
        if (length != LENGTH_112 && length != LENGTH_128 && length != LENGTH_160
          && length != LENGTH_192 && length != LENGTH_256) {
          ErrorReporter.report((short) 1);
        }

        state = new KeyAgreementState(tag, length);
        break;
      case TAG_12:
        if (length != LENGTH_112 && length != LENGTH_128 && length != LENGTH_160
          && length != LENGTH_192 && length != LENGTH_256) {
          ErrorReporter.report((short) 1);
        }

        state = new CbcMacCipher(tag, length);
        break;
      case TAG_13:
      case TAG_14:
      case TAG_15:
        // Tags 13 to 15 reuse BlockCipher as tags 1 to 3 do, but accept 256 in place of 64.
        if (length != LENGTH_128 && length != LENGTH_192 && length != LENGTH_256) {
          ErrorReporter.report((short) 1);
        }

        state = new BlockCipher(tag, length);
        break;
      default:
        // No instance is built for an unknown tag, so state is still null when it is returned.
        ErrorReporter.report((short) 3);
    }

    return state;
  }
}
