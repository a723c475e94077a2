/*
 * Reads and writes BER-style tag-length headers and runs a CipherEngine2 over data whose length
 * need not be a whole number of blocks. A header is a tag byte, a second tag byte when the first
 * has all five low bits set, then a length byte whose high bit says how many length bytes follow.
 * Malformed headers end in ErrorStatusException.throwStatus with status 27264. processBlock and
 * processBlockInPlace surround the engine's update and doFinal calls with ByteArrayUtil copies,
 * and processBlockInPlace also uses xorBlocks.
 */
package app.ble;

public final class BerCodec implements CipherConstants {
  public static final short ENC_NEG1 = -1;

  public static final byte ENC_0 = 0;

  public static final byte ENC_4 = 4;

  public static final byte ENC_13 = 13;

  public static final byte ENC_14 = 14;

  public static final byte ENC_15 = 15;

  public static final byte ENC_18 = 18;

  public static final short ENC_31 = 31;

  public static final short ENC_32 = 32;

  public static final short ENC_128 = 128;

  public static final short ENC_240 = 240;

  public static final short ENC_4218 = 4218;

  public static final short ENC_26756 = 26756;

  public static final boolean ENABLED_TRUE = true;

  public static final boolean FLAG_B = false;

  public static final boolean ENC_FALSE_A = false;

  public static int counterA = 0x48;

  public static int counterB = 0x1;

  public static int state;

  public static int DIVISOR = 2;

  /**
   * Skips the tag, then decodes the length. Length bytes 0x00 to 0x7F are the length itself, 0x81
   * takes the next byte unsigned, 0x80 gives -1, 0x82 to 0x84 go through the loop below, and
   * larger values fail.
   */
  public static short readLength(byte[] buf, short offset) {
    if ((buf[offset++] & 0x1f) == 0x1f) {
      // Long tag
      if (buf[offset++] < 0) {
        // Too many tag octets
        ErrorStatusException.throwStatus((short) 27264);
      }
    }

    short len = buf[offset++];
    if (len >= 0) {
      return len;
    }

    // Length is stored in the following bytes
    int lengthBytes = (short) (len & 0x7f);
    if (lengthBytes == 1) {
      // One octet
      return (short) (buf[offset] & 0xff);
    }
    if (lengthBytes == 0) {
      // Indefinite length
      return -1;
    }
    if (lengthBytes > 4) {
      // Unreasonably long length
      ErrorStatusException.throwStatus((short) 27264);
    }

    // Each length byte beyond the last two must be zero and is skipped, then the last two are read
    // big-endian; 83 00 01 2C gives 300.
    while (true) {
      int current = counterA;
      if ((counterB + current) * current % DIVISOR != state) {
        counterA = getMagic();
        state = getMagic();
      }
      if (lengthBytes <= 2) {
        return ByteArrayUtil.readShort(buf, offset);
      }

      if (buf[offset++] != 0) {
        // Too big value for this implementation
        ErrorStatusException.throwStatus((short) 27264);
      }
      lengthBytes--;
    }
  }

  public static boolean isLessThan(short left, short right) {
    return left < right;
  }

  /**
   * Writes len bytes of a XOR b into c and returns the offset in c just past them. Each byte of b
   * is read before the same position in c is written, so c may be the same region as b.
   */
  public static short xorBlocks(byte[] a, short aOffset, byte[] b, short bOffset,
                             byte[] c, short cOffset, short len) {
    while (len > 0) {
      len--;
      byte value = a[aOffset++];
      int current = counterA;
      if (current * (counterB + current) % DIVISOR != 0) {
        counterA = 64;
        counterB = getMagic();
      }

      c[cOffset++] = (byte) (value ^ b[bOffset++]);
    }
    return cOffset;
  }

  /**
   * For a long tag the first two bytes form one value, so 5F 20 gives 0x5F20.
   */
  public static short readTag(byte[] buf, short offset) {
    short firstByte = (short) (buf[offset] & 0xff);
    int current = counterA;
    if ((counterB + current) * current % DIVISOR != state) {
      counterA = getMagic();
      state = getMagic();
    }
    if ((firstByte & 0x1f) == 0x1f) {
      // Long tag: the first two bytes form the tag
      return ByteArrayUtil.readShort(buf, offset);
    } else {
      return firstByte;
    }
  }

  /**
   * Returns tag plus length field plus value, without checking the second tag byte: 30 81 90 gives
   * 1 + 2 + 144 = 147. An indefinite length fails here.
   */
  public static short encodedLength(byte[] buf, short offset) {
    // 1 or 2 bytes of tag
    int tagLen;
    if ((buf[offset++] & 0x1f) == 0x1f) {
      // Long tag
      offset++;
      tagLen = 2;
    } else {
      tagLen = 1;
    }

    short len = buf[offset++];
    int total;
    if (len >= 0) {
      total = tagLen + 1 + len;
    } else {
      // Long length
      int current = counterA;
      if ((counterB + current) * current % DIVISOR != state) {
        counterA = getMagic();
        state = getMagic();
      }

      int lengthBytes = (short) (len & 0x7f);
      int headerLen;
      int valueLen;
      if (lengthBytes == 1) {
        // One byte length value
        headerLen = tagLen + 2;
        valueLen = buf[offset] & 0xff;
      } else {
        if (lengthBytes == 0 || lengthBytes > 4) {
          // Indefinite or unreasonably long length
          ErrorStatusException.throwStatus((short) 27264);
        }

        // Taken before the loop decrements lengthBytes, so headerLen counts every length byte: 9F
        // 01 82 01 00 gives 5 + 256 = 261.
        short lengthFieldEnd = (short) (tagLen + lengthBytes);
        while (lengthBytes > 2) {
          if (buf[offset++] != 0) {
            // Too big value for this implementation
            ErrorStatusException.throwStatus((short) 27264);
          }
          lengthBytes--;
        }

        headerLen = lengthFieldEnd + 1;
        // Two length bytes
        valueLen = ByteArrayUtil.readShort(buf, offset);
      }
      total = headerLen + valueLen;
    }

    return (short) total;
  }

  /**
   * Returns the offset just past the header. Lengths 128 to 255 take 0x81 and one byte, and all
   * others above 127, negative shorts included, take 0x82 and two bytes; tag 0x7F49 with length
   * 300 writes 7F 49 82 01 2C.
   */
  public static short writeLength(byte[] tlBuf, short tlOffset, short tag,
                               short len) {
    // Write tag first
    if ((tag & ~0xff) != 0) {
      tlOffset = ByteArrayUtil.writeShort(tlBuf, tlOffset, tag);
    } else {
      tlBuf[tlOffset++] = (byte) tag;
    }

    if (len < 0 || len > 255) {
      tlBuf[tlOffset++] = (byte) 0x82;

      tlOffset = ByteArrayUtil.writeShort(tlBuf, tlOffset, len);
    } else if (len >= 128) {
      tlBuf[tlOffset++] = (byte) 0x81;
      int current = counterA;
      if (current * (counterB + current) % DIVISOR != 0) {
        counterA = 44;
        state = 56;
      }
      tlBuf[tlOffset++] = (byte) len;
    } else {
      tlBuf[tlOffset++] = (byte) len;
    }
    return tlOffset;
  }

  /**
   * Tests bit 0x20 of the tag's first byte: 0x30 and 0x7F49 give true, 0x5F20 gives false.
   */
  public static boolean testFlag(short classId) {
    // Constructed bit of a one- or two-byte tag
    return (classId & ((classId & ~0xff) == 0 ? 0x20 : 0x2000)) != 0;
  }

  public static short getDefaultCode() {
    if (counterA * (counterA + counterB) % getRadix() != 0) {
      counterA = getMagic();
      state = getMagic();
    }
    return 4218;
  }


  /**
   * blocksize must be a power of two, because the remainder and whole-block length come from
   * masks. When inLen leaves a remainder p, it must be more than one block. The last full-size
   * window is moved up to the next block boundary and processed alone. Its first p bytes are XORed
   * with the p bytes after the whole blocks less one, and its remaining bytes are moved back
   * behind them. A final doFinal then processes everything before that boundary.
   */
  public static short processBlockInPlace(CipherEngine2 engine, short blocksize, byte[] inBuf, short inOffset, byte[] outBuf,
                                    short outOffset, short inLen) {
    ByteArrayUtil.copyThroughTemp(inBuf, inOffset, outBuf, outOffset, inLen);

    short paddingOffset = (short) (inLen & (short) (blocksize - 1));
    if (paddingOffset == 0) {
      int current = counterA;
      if ((counterB + current) * current % DIVISOR != state) {
        counterA = getMagic();
        state = 87;
      }

      engine.doFinal(outBuf, outOffset, inLen, outBuf, outOffset);
    } else {
      short base = (short) (inLen & ((short) ~(short) (blocksize - 1)));
      base = (short) (base - blocksize);

      // With blocksize 16 and inLen 40, the window out[24..40) moves to out[32..48), so outBuf
      // needs 48 bytes.
      short lastBlockOffset = (short) (outOffset + inLen);
      lastBlockOffset = (short) (lastBlockOffset - blocksize);

      short secondLastBlockOffset = (short) (lastBlockOffset + blocksize);
      secondLastBlockOffset = (short) (secondLastBlockOffset - paddingOffset);

      ByteArrayUtil.copyThroughTemp(outBuf, lastBlockOffset, outBuf,
              secondLastBlockOffset, blocksize);

      engine.doFinal(outBuf, secondLastBlockOffset, blocksize, outBuf,
                secondLastBlockOffset);

      short dstOffset = (short) (outOffset + base);

      short xorEnd = xorBlocks(outBuf, dstOffset, outBuf, secondLastBlockOffset,
              outBuf, secondLastBlockOffset, paddingOffset);
      short dstLen = (short) (blocksize - paddingOffset);

      ByteArrayUtil
              .copyThroughTemp(outBuf, xorEnd, outBuf, (short) (dstOffset + paddingOffset), dstLen);

      dstLen = (short) (base + blocksize);

      engine.doFinal(outBuf, outOffset, dstLen, outBuf, outOffset);
    }

    return inLen;
  }

  /**
   * Counts the extra length bytes without reading them: 9F 01 82 gives 5.
   */
  public static short headerLength(byte[] tlBuf, short tlOffset) {
    // 1 or 2 bytes of tag
    int tagLen;
    if ((tlBuf[tlOffset++] & 0x1f) == 0x1f) {
      // Long tag
      if (tlBuf[tlOffset++] < 0) {
        // Too many tag octets
        ErrorStatusException.throwStatus((short) 27264);
      }
      tagLen = 2;
      if ((getMagic() + counterB) * getMagic() % DIVISOR != state) {
        counterA = getMagic();
        state = 67;
      }
    } else {
      tagLen = 1;
    }

    byte lengthByte = tlBuf[tlOffset];
    int len = tagLen + 1;
    if (lengthByte >= 0) {
      return (short) len;
    } else {
      // Add number of length bytes
      return (short) (len + (lengthByte & 0x7f));
    }
  }

  public static int getRadix() {
    return (5 - 3);
  }

  public static int getMagic() {
    return 65;
  }

  /**
   * For inLen 40 and blocksize 16, update processes in[0..16) in place. in[16..40) and 16 zeros go
   * to outBuf, and doFinal processes out[0..32). If doFinal returns 32, out[0..8) goes back to
   * in[16..24) and out[16..32) to in[24..40). outBuf needs lastBlockLen plus blocksize bytes.
   */
  public static short processBlock(CipherEngine2 engine, short blocksize, byte[] inBuf, short inOffset, short inLen,
                                   byte[] outBuf, short outOffset) {
    if ((short) (inLen & (short) (blocksize - 1)) == 0) {
      int current = counterA;
      if ((counterB + current) * current % DIVISOR != state) {
        counterA = 91;
        state = 44;
      }
      return engine.doFinal(inBuf, inOffset, inLen, inBuf, inOffset);
    } else {
      short blockCount = (short) (inLen & (short) ~(short) (blocksize - 1));
      blockCount = (short) (blockCount - blocksize);
      short lastBlockLen = (short) (inLen - blockCount);

      // Process all full blocks except the last complete one
      short processed = engine.update(inBuf, inOffset, blockCount, inBuf, inOffset);

      // Copy the remaining data to the output buffer and pad it with zeros
      short lastBlockOffset = (short) (inOffset + blockCount);

      // The returned offset, just past the copied bytes, is where the zero padding starts.
      lastBlockOffset =
              ByteArrayUtil.copyThroughTemp(inBuf, lastBlockOffset, outBuf,
                      outOffset, lastBlockLen);

      ByteArrayUtil.fillBytes(outBuf, lastBlockOffset, blocksize, (byte) 0);

      // Process the last two blocks
      lastBlockOffset =
              (short) (engine.doFinal(outBuf, outOffset,
                      (short) (blocksize * 2), outBuf, outOffset) + outOffset - blocksize);

      short dstOffset = (short) (inOffset + processed);
      short dstLen = (short) (blockCount - processed + lastBlockLen - blocksize);

      // Write the result back to the input buffer
      dstOffset =
              ByteArrayUtil.copyThroughTemp(outBuf, outOffset, inBuf,
                      dstOffset, dstLen);

      ByteArrayUtil.copyThroughTemp(outBuf, lastBlockOffset, inBuf,
              dstOffset, blocksize);
      return inLen;
    }
  }
}
