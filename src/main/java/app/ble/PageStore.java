/*
 * Positions, pages, lengths and counts are passed and returned as shorts, so each value lies in
 * -32768..32767. An int that a caller casts to short wraps around, e.g. 40000 becomes -25536.
 * Eight methods also pass a byte array; the others work through numeric values alone.
 */
package app.ble;

/**
 * What the file-system applet shares with the applets beside it.
 */
public interface PageStore extends PageChain {
    short transferRange(short stackFrom, short offsetFrom, short stackTo, short length);
    short incrementPageCount();
    void removePage(short depth);
    short readShortAt(short offsetFrom, short offsetTo, short stackFrom);
    byte extractByte(short off1, short off2, short length, short off3, short tailLength);
    short readTagAt(short offset, short stackTo);
    short getBufferLimit();
    short copyIntoPage(byte[] src, short srcOffset, short dstPage, short dstOff, short length);
    void configureWindow(short stackFrom, short offsetFrom, short offsetTo, short lengthTo, short start, short stackTo);
    short readPageValueAt(short offset, short stackTo);
    short getMaxSize(short page, short offset, short length, short count);
    void relocatePage(short stackTo, short stackFrom);
    short getPageCount();
    short checkAndReadShort(short field, short offset);
    void encryptInPlace(short stackFrom, short offsetFrom, short pageTo);
    short readPageByte(short offset, short stackTo);
    /**
     * Despite its name, byteOffset is an array, not a position; the same holds for stackFrom in
     * copyPageRange and off3 in finalizeBlock.
     */
    short readByteSpan(byte[] byteOffset, short stackTo, short stackFrom, short offsetFrom);
    byte readSealedByte(short off1, short off2, short length, short off3);
    byte readPageByteAt(short offset, short stackFrom);
    short getPageSlots();
    short copyPageRange(short offset, short offset2, byte[] stackFrom, short offsetFrom, short lengthFrom);
    void flushHeader(byte[] src, short length);
    byte readByteBlock(byte[] recvBytes, short offset, short stackTo, short stackFrom, short offsetFrom);
    short readPageValue(short offset, short pos);
    byte readTrailerByte(byte[] chal, short stackFrom);
    /**
     * Here the length is a byte, so it spans only -128..127, narrower than the short lengths
     * elsewhere.
     */
    short writeByte(short offset, short stackTo, byte length);
    void rebalancePages();
    short decryptRange(short from, short start, short source, short srcFrom, short size);
    short finalizeBlock(short off1, short off2, byte[] off3, short length, short pageFrom);
    void unsealBlock(short off, short key, short iv, byte[] buf, short hmac);
}
