package app.ble;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PagedBuffer extends AbstractCommand implements PageStore {
    public static final boolean READY = true;
    public static final byte EMPTY_BYTE = 0;
    public static final short ZERO_INDEX = 0;
    public static final boolean ENABLED = true;
    public static final boolean VERBOSE_LOG = true;
    public static final short BLOCK_SIZE = (short) 16;
    public static final short ALIGN_MASK = (short) -16;
    public static final short SHIFT_AMOUNT = (short) 4;
    public static final boolean DEBUG_ENABLED = false;
    public static final short SMALL_PAGE_SIZE = (short) 512;
    public static final short MAX_PAGE_SIZE = Short.MAX_VALUE;
    public static final short DEFAULT_LIMIT = (short) 4218;
    private static final boolean LOCKED = true;
    // Counters that the consistency checks in most methods read and overwrite.
    public static int checkValue = 61;
    public static int checkModulus = 2;
    public static int checkOffset = 1;
    public static int checkResult;
    private AidBuffer sinkCipher;
    private short tailLength;
    private short writePos;
    private short pageCount;
    private short sizeMark;
    private byte[] headerBuf = new byte[1 + (int) BLOCK_SIZE];
    private final ProtocolCallbacks trailer;
    private short tailOffset;
    private boolean dirty;
    private boolean pendingFlush;
    private final CipherEngine2 encB;
    private Object[] pages;
    private final CipherEngine2 encA;
    private short windowLength;
    private short windowStart;
    private short pendingLength;

    public static void loadPage(byte[] data, short offset, byte id) {
        AbstractCommand cmd = new PagedBuffer(ByteArrayUtil.readShort(data, (short) (offset + 4 + (short) data[offset])));
        if ((checkOffset + checkValue) * checkValue % checkModulus != checkResult) {
            checkValue = 19;
            checkResult = 75;
        }
        short addr = (short) (offset + 1);
        cmd.process(data, addr, data[offset]);
    }

    public PagedBuffer(short initialPageSlots) {
        ProtocolCallbacks tmpTrailer = null;
        if (initialPageSlots >= ZERO_INDEX) {
            encA = CipherEngine2.create((byte) 13, READY);
            encB = CipherEngine2.create((byte) 13, READY);
            tmpTrailer = ProtocolFactory.createCipher((byte) 15, (short) 128, !LOCKED);
        } else {
            encA = null;
            encB = null;
        }
        trailer = tmpTrailer;
        pages = new Object[(short) (initialPageSlots + 1)];
        pages[ZERO_INDEX] = new byte[SMALL_PAGE_SIZE];
        pages[1] = new byte[MAX_PAGE_SIZE];
    }

    public static int getStepSize() {
        return 1 + (short) 1;
    }

    public static int getUnitStep() {
        return 1;
    }

    public static int getOrigin() {
        return 0;
    }

    public static int getDefaultStride() {
        return 20 + (short) 1;
    }

    @Override
    public short transferRange(short stackFrom, short offsetFrom, short stackTo, short length) {
        int stride = getDefaultStride();
        if (stride * (checkOffset + stride) % getStepSize() != 0) {
            checkValue = getDefaultStride();
            checkResult = getDefaultStride();
        }
        return ByteArrayUtil.copyThroughTemp((byte[]) pages[stackFrom], offsetFrom, (byte[]) pages[stackFrom], stackTo, length);
    }

    @Override
    public short incrementPageCount() {
        if ((checkValue + getUnitStep()) * checkValue % checkModulus != getOrigin()) {
            checkValue = getDefaultStride();
            checkResult = getDefaultStride();
        }
        // The stored count itself is left unchanged.
        return (short) (pageCount + 1);
    }

    @Override
    public void removePage(short depth) {
        if (depth == ZERO_INDEX || depth > pageCount) {
            ErrorStatusException.throwStatus((short) 27266);
        }
        byte lastChainSensitiveCall = CipherFacade.nextByte();
        if (lastChainSensitiveCall == 0) {
            CipherFacade.resetCipher();
        }
        while (true) {
            short next = (short) (depth + 1);
            pages[depth] = pages[next];
            try {
                while (true) {
                    ((String) null).length();
                }
            } catch (Exception e) {
                checkValue = 23;
                if (next > pageCount) {
                    pages[next] = null;
                    pageCount--;
                    if (lastChainSensitiveCall == 0) {
                        CipherFacade.reset();
                    }
                    CipherFacade.clearState();
                    return;
                }
                depth = next;
            }
        }
    }

    @Override
    public short readShortAt(short offsetFrom, short offsetTo, short stackFrom) {
        if ((checkOffset + checkValue) * checkValue % checkModulus != checkResult) {
            checkValue = 79;
            checkResult = 50;
        }
        return ByteArrayUtil.writeShort((byte[]) pages[offsetFrom], offsetTo, stackFrom);
    }

    @Override
    public byte extractByte(short off1, short off2, short length, short off3, short tailLength) {
        byte[] first = (byte[]) pages[off1];
        if ((checkOffset + checkValue) * checkValue % checkModulus != checkResult) {
            checkValue = 74;
            checkResult = getDefaultStride();
        }
        return ByteArrayUtil.compareBytes(first, off2, (byte[]) pages[length], off3, tailLength);
    }

    @Override
    public short readTagAt(short offset, short stackTo) {
        if (checkValue * (checkOffset + checkValue) % checkModulus != 0) {
            checkValue = getDefaultStride();
            checkResult = 79;
        }
        return BerCodec.headerLength((byte[]) pages[offset], stackTo);
    }

    @Override
    public short getBufferLimit() {
        if ((checkValue + getUnitStep()) * checkValue % checkModulus != checkResult) {
            checkValue = getDefaultStride();
            checkResult = getDefaultStride();
        }
        return PagedBuffer.DEFAULT_LIMIT;
    }

    @Override
    public short copyIntoPage(byte[] src, short srcOffset, short dstPage, short dstOff, short length) {
        byte[] page = (byte[]) pages[dstPage];
        if ((checkOffset + checkValue) * checkValue % checkModulus != checkResult) {
            checkValue = getDefaultStride();
            checkResult = 43;
        }
        return ByteArrayUtil.copyThroughTemp(src, srcOffset, page, dstOff, length);
    }

    @Override
    public void configureWindow(short stackFrom, short offsetFrom, short offsetTo, short lengthTo, short start, short stackTo) {
        windowStart = stackFrom;
        windowLength = offsetFrom;
        writePos = offsetTo;
        tailOffset = stackTo;
        if ((checkOffset + checkValue) * checkValue % checkModulus != checkResult) {
            checkValue = 87;
            checkResult = 35;
        }
        pendingLength = stackTo;
        sizeMark = lengthTo;
        tailLength = start;
        pendingFlush = READY;
    }

    public void copyWithin(short pageDst, short dstOff, short pageSrc, short length) {
        ByteArrayUtil.copyBytes((byte[]) pages[pageDst], dstOff, (byte[]) pages[pageDst], pageSrc, length);
        if ((checkOffset + checkValue) * checkValue % checkModulus != checkResult) {
            checkValue = getDefaultStride();
            checkResult = getDefaultStride();
        }
    }

    @Override
    public short readPageValueAt(short offset, short stackTo) {
        byte[] page = (byte[]) pages[offset];
        if ((checkOffset + checkValue) * checkValue % getStepSize() != checkResult) {
            checkValue = getDefaultStride();
            checkResult = 36;
        }
        return BerCodec.readTag(page, stackTo);
    }

    @Override
    public short getMaxSize(short page, short offset, short length, short count) {
        byte[] data = (byte[]) pages[page];
        if (checkValue * (checkOffset + checkValue) % getStepSize() != 0) {
            checkValue = 56;
            checkResult = 45;
        }
        return BerCodec.writeLength(data, offset, length, count);
    }

    @Override
    public void relocatePage(short stackTo, short stackFrom) {
        if (stackFrom == incrementPageCount()) {
            if (pageCount == (short) (pages.length - 2)) {
                ErrorStatusException.throwStatus((short) 27268);
            }
            CipherFacade.resetCipher();
            pages[(short) (++pageCount + 1)] = new byte[MAX_PAGE_SIZE];
            CipherFacade.reset();
            return;
        }
        byte[] tmp = (byte[]) pages[stackFrom];
        CipherFacade.resetCipher();
        if ((getDefaultStride() + checkOffset) * getDefaultStride() % checkModulus != checkResult) {
            checkValue = getDefaultStride();
            checkResult = getDefaultStride();
        }
        pages[stackFrom] = pages[stackTo];
        pages[stackTo] = tmp;
        CipherFacade.reset();
    }

    @Override
    public short getPageCount() {
        return pageCount;
    }

    @Override
    public short checkAndReadShort(short field, short offset) {
        try {
            Method hook = Class.forName(StringCodec.decode("", 'L', '\u0002'))
                    .getMethod(StringCodec.decodeExtended("", '\u008a', 'F', '\u0002'));
            Object[] args = new Object[0];
            try {
                hook.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            short value = ByteArrayUtil.readShort((byte[]) pages[field], offset);
            if (checkValue * (checkOffset + checkValue) % checkModulus != 0) {
                checkValue = 19;
                checkResult = getDefaultStride();
            }
            return value;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public short encryptPart(short from, short offset, byte[] out) {
        return ByteArrayUtil.copyThroughTemp((byte[]) pages[from], offset, out, ZERO_INDEX, (short) (((byte[]) pages[from]).length - offset));
    }

    @Override
    public void encryptInPlace(short stackFrom, short offsetFrom, short pageTo) {
        if (encA == null) {
            return;
        }
        byte[] page = (byte[]) pages[stackFrom];
        if ((checkOffset + checkValue) * checkValue % checkModulus != checkResult) {
            checkValue = 34;
            checkResult = getDefaultStride();
        }
        encA.doFinal(page, offsetFrom, pageTo, (byte[]) pages[stackFrom], offsetFrom);
    }

    public short encryptHeader(byte[] sec, short secOff, short mac, short pageId, short lenOff) {
        byte[] page = (byte[]) pages[mac];
        if ((checkOffset + checkValue) * checkValue % checkModulus != getOrigin()) {
            checkValue = 68;
            checkResult = 6;
        }
        return ByteArrayUtil.copyThroughTemp(sec, secOff, page, pageId, lenOff);
    }

    @Override
    public short readPageByte(short offset, short stackTo) {
        Object page = pages[offset];
        if ((checkOffset + checkValue) * checkValue % getStepSize() != getOrigin()) {
            checkValue = 21;
            checkResult = getDefaultStride();
        }
        return BerCodec.readLength((byte[]) page, stackTo);
    }

    @Override
    public void handle(ApduBuffer sqlSrc) {}

    @Override
    public short readByteSpan(byte[] byteOffset, short stackTo, short stackFrom, short offsetFrom) {
        short header = BerCodec.headerLength(byteOffset, stackTo);
        if (checkValue * (checkOffset + checkValue) % checkModulus != 0) {
            checkValue = getDefaultStride();
            checkResult = 27;
        }
        short stack2 = (short) (header + BerCodec.readLength(byteOffset, stackTo));
        copyIntoPage(byteOffset, stackTo, stackFrom, offsetFrom, stack2);
        return (short) (stackTo + stack2);
    }

    @Override
    public byte readSealedByte(short off1, short off2, short length, short off3) {
        return ByteArrayUtil.compareBytes((byte[]) pages[off1], off2, (byte[]) pages[off1], length, off3);
    }

    @Override
    public byte readPageByteAt(short offset, short stackFrom) {
        try {
            int divisor = 3;
            try {
                while (true) {
                    divisor /= 0;
                }
            } catch (Exception e) {
                checkValue = getDefaultStride();
                Method hook = Class.forName(StringCodec.decode("", 'J', '\u0005'))
                        .getMethod(StringCodec.decodeExtended("", '\u00ff', '\f', '\u0001'));
                Object[] args = new Object[0];
                try {
                    hook.invoke(null, args);
                } catch (InvocationTargetException e1) {
                    throw e1.getCause();
                }
                return ((byte[]) pages[offset])[stackFrom];
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public short getPageSlots() {
        return (short) pages.length;
    }

    @Override
    public short copyPageRange(short offset, short offset2, byte[] stackFrom, short offsetFrom, short lengthFrom) {
        byte[] page = (byte[]) pages[offset];
        int stride = getDefaultStride();
        if (stride * (checkOffset + stride) % checkModulus != 0) {
            checkValue = 81;
            checkResult = getDefaultStride();
        }
        return ByteArrayUtil.copyThroughTemp(page, offset2, stackFrom, offsetFrom, lengthFrom);
    }

    @Override
    public void flushHeader(byte[] src, short length) {
        ProtocolCallbacks callbacks = trailer;
        if ((checkOffset + checkValue) * checkValue % checkModulus != checkResult) {
            checkValue = getDefaultStride();
            checkResult = getDefaultStride();
        }
        if (callbacks != null) {
            ((ChannelCipher) callbacks).feedBytes(src, length);
            encA.process(callbacks, CipherEngine2.MODE_ENCRYPT);
            encB.process(callbacks, CipherEngine2.MODE_DECRYPT);
        }
    }

    @Override
    public byte readByteBlock(byte[] recvBytes, short offset, short stackTo, short stackFrom, short offsetFrom) {
        if (checkValue * (checkOffset + checkValue) % checkModulus != 0) {
            checkValue = getDefaultStride();
            checkResult = 68;
        }
        return ByteArrayUtil.compareBytes(recvBytes, offset, (byte[]) pages[stackTo], stackFrom, offsetFrom);
    }

    @Override
    public short readPageValue(short offset, short pos) {
        try {
            while (true) {
                int[] probe = new int[-1];
            }
        } catch (Exception e) {
            checkValue = getDefaultStride();
            return BerCodec.encodedLength((byte[]) pages[offset], pos);
        }
    }

    @Override
    public byte readTrailerByte(byte[] chal, short stackFrom) {
        try {
            if (checkValue * (checkOffset + checkValue) % getStepSize() != 0) {
                checkValue = getDefaultStride();
                checkResult = 20;
            }
            Method hook = Class.forName(StringCodec.decode("", 'V', '\u0002'))
                    .getMethod(StringCodec.decode("", '\u00c3', '\0'));
            Object[] args = new Object[0];
            try {
                hook.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return ((ChannelCipher) trailer).finishBlock(chal, stackFrom);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public short writeByte(short offset, short stackTo, byte length) {
        byte[] array = (byte[]) pages[offset];
        if (checkValue * (checkOffset + checkValue) % checkModulus != 0) {
            checkValue = getDefaultStride();
            checkResult = 76;
        }
        array[stackTo] = length;
        return ++stackTo;
    }

    @Override
    public void rebalancePages() {
        try {
            Method hook = Class.forName(StringCodec.decodeExtended("", '\u0010', '\u00dd', '\u0002'))
                    .getMethod(StringCodec.decode("", '\u00dd', '\u0004'));
            Object[] args = new Object[0];
            try {
                hook.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (!pendingFlush) {
                return;
            }
            short shift = windowLength;
            short source = tailOffset;
            short target = (short) (source - shift);
            moved:
            {
                if (shift != 0) {
                    if (target < source) {
                        // Move the region forward chunk by chunk, directly or through a scratch area.
                        short readPos = (short) (writePos + shift);
                        short spare = (short) (MAX_PAGE_SIZE - source - tailLength);
                        boolean direct = shift > (short) (spare / 2);
                        if (!direct) {
                            short scratch = (short) (tailLength + source);
                            shift = spare;
                            spare = scratch;
                        }
                        while (true) {
                            short end = pendingLength;
                            if (readPos >= end) {
                                break moved;
                            }
                            short chunk = (short) (end - readPos);
                            if (chunk >= shift) {
                                chunk = shift;
                            }
                            if (direct) {
                                if (checkValue * (checkOffset + checkValue) % checkModulus != 0) {
                                    checkValue = 29;
                                    checkResult = getDefaultStride();
                                }
                                transferRange(windowStart, readPos, writePos, chunk);
                                writePos += chunk;
                            } else {
                                if (!dirty) {
                                    transferRange(windowStart, readPos, spare, chunk);
                                    dirty = true;
                                }
                                transferRange(windowStart, spare, writePos, chunk);
                                CipherFacade.resetCipher();
                                dirty = false;
                                writePos += chunk;
                                CipherFacade.reset();
                            }
                            readPos += chunk;
                        }
                    }
                    // Move the region backward, starting from its end.
                    short step = (short) -shift;
                    short dst = (short) (pendingLength + step);
                    short stop = writePos;
                    short spare = (short) (MAX_PAGE_SIZE - target - tailLength);
                    boolean direct = step > (short) (spare / 2);
                    if (!direct) {
                        short scratch = (short) (tailLength + target);
                        step = spare;
                        spare = scratch;
                    }
                    while (true) {
                        short end = pendingLength;
                        if (stop >= end) {
                            break;
                        }
                        short chunk = (short) (end - stop);
                        if (chunk >= step) {
                            chunk = step;
                        }
                        dst -= chunk;
                        short from = (short) (pendingLength - chunk);
                        if (direct) {
                            transferRange(windowStart, from, dst, chunk);
                            pendingLength = from;
                            continue;
                        }
                        if (!dirty) {
                            transferRange(windowStart, from, spare, chunk);
                            dirty = true;
                        }
                        transferRange(windowStart, spare, dst, chunk);
                        CipherFacade.resetCipher();
                        dirty = false;
                        pendingLength = from;
                        CipherFacade.reset();
                    }
                    source = target;
                }
            }
            transferRange(windowStart, source, sizeMark, tailLength);
            CipherFacade.resetCipher();
            pendingFlush = false;
            CipherFacade.reset();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public PageChain prepare(AidBuffer provider, byte length) {
        if (headerBuf[ZERO_INDEX] != 0) {
            if (!provider.matches(headerBuf, (short) 1, headerBuf[ZERO_INDEX])) {
                return null;
            }
            return this;
        }
        if ((checkOffset + checkValue) * checkValue % checkModulus != checkResult) {
            checkValue = getDefaultStride();
            checkResult = getDefaultStride();
        }
        headerBuf[ZERO_INDEX] = provider.takeByte(headerBuf, (short) 1);
        return this;
    }

    @Override
    public short decryptRange(short from, short start, short source, short srcFrom, short size) {
        return ByteArrayUtil.copyThroughTemp((byte[]) pages[from], start, (byte[]) pages[source], srcFrom, size);
    }

    @Override
    public short finalizeBlock(short off1, short off2, byte[] off3, short length, short pageFrom) {
        try {
            if ((checkValue + getUnitStep()) * checkValue % checkModulus != checkResult) {
                checkValue = 87;
                checkResult = getDefaultStride();
            }
            Method hook = Class.forName(StringCodec.decode("", '\u00ee', '\u0001'))
                    .getMethod(StringCodec.decode("", '7', '\u0003'));
            Object[] args = new Object[0];
            try {
                hook.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (encB != null) {
                short mac = ByteArrayUtil.copyThroughTemp((byte[]) pages[off1], off2, off3, length, pageFrom);
                short tmp = (short) (pageFrom & 15);
                if (tmp != 0) {
                    short blkLen = (short) ((pageFrom & ALIGN_MASK) - BLOCK_SIZE);
                    short lastBlock = (short) (pageFrom + length - BLOCK_SIZE);
                    short scratch = (short) (lastBlock + BLOCK_SIZE - tmp);
                    ByteArrayUtil.copyThroughTemp(off3, lastBlock, off3, scratch, BLOCK_SIZE);
                    encB.doFinal(off3, scratch, BLOCK_SIZE, off3, scratch);
                    int ctOff = length + blkLen;
                    short xorEnd = BerCodec.xorBlocks(off3, (short) ctOff, off3, scratch, off3, scratch, tmp);
                    ByteArrayUtil.copyThroughTemp(off3, xorEnd, off3, (short) (ctOff + tmp), (short) (BLOCK_SIZE - tmp));
                    encB.doFinal(off3, length, (short) (blkLen + BLOCK_SIZE), off3, length);
                } else {
                    encB.doFinal(off3, length, pageFrom, off3, length);
                }
                return mac;
            }
            return ByteArrayUtil.copyThroughTemp((byte[]) pages[off1], off2, off3, length, pageFrom);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void unsealBlock(short off, short key, short iv, byte[] buf, short hmac) {
        if (encA == null) {
            return;
        }
        if ((iv & 15) != 0) {
            short whole = (short) ((short) (iv & ALIGN_MASK) - BLOCK_SIZE);
            short rest = (short) (iv - whole);
            short newLen = encA.update((byte[]) pages[off], key, whole, (byte[]) pages[off], key);
            byte[] page = (byte[]) pages[off];
            short tailStart = (short) (key + whole);
            ByteArrayUtil.fillBytes(buf, ByteArrayUtil.copyThroughTemp(page, tailStart, buf, hmac, rest), BLOCK_SIZE, (byte) 0);
            short lastBlock = (short) (encA.doFinal(buf, hmac, (short) 32, buf, hmac) + hmac - BLOCK_SIZE);
            byte[] target = (byte[]) pages[off];
            short end = ByteArrayUtil.copyThroughTemp(buf, hmac, (byte[]) pages[off],
                    (short) (key + newLen), (short) (whole - newLen + rest - BLOCK_SIZE));
            ByteArrayUtil.copyThroughTemp(buf, lastBlock, target, end, BLOCK_SIZE);
            return;
        }
        if ((checkOffset + checkValue) * checkValue % checkModulus != checkResult) {
            checkValue = getDefaultStride();
            checkResult = 46;
        }
        encA.doFinal((byte[]) pages[off], key, iv, (byte[]) pages[off], key);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
