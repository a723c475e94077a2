/*
 * Loads an ELF image fully into memory and walks its file header and section header table,
 * collecting string tables and two index tables built from symbol-style sections. load opens the
 * file and loadStream buffers it into a ByteArrayInputStream. parse then drives the small read
 * helpers, which share the stream, the running offset and the word-size and byte-order flags set
 * from the identification bytes. Section bodies are read by seeking away and then back to the
 * saved header position. After the scan, tables are labelled from the section-name string table
 * and passed to resolveNames. The static scramble fields are only tested and rewritten by guard
 * checks and never feed a returned value.
 */
package sellera;

import app.ble.DecoderRegistry;
import app.ble.NameTable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import lorvotor.StringTable;

public class ElfParser {

    // Opaque-predicate state
    public static int scrambleTarget;
    private static final int scrambleBase = 11;
    public static int scrambleAddend = 1;
    private static final int scrambleFactor = 2;
    public static int scrambleModulus = 2;
    private static final int scrambleOffset = 3;
    public static int scrambleState = 34;

    private NameTable symbolTable;
    private boolean littleEndian;
    /**
     * Section-name string table chosen by the header's name index; stays null when parsing stops
     * early or that section is not type 3.
     */
    private StringTable stringTable;
    private ByteArrayInputStream input;
    private NameTable relocTable;
    private boolean is64Bit;
    /**
     * Mirrors the stream position in bytes; only the value saved right after seeks and header
     * reads is used, to return to the section header table.
     */
    private long offset = 0L;
    /**
     * String-table sections other than the section-name table, in header order.
     */
    private List<StringTable> sections = new ArrayList<>();

    /**
     * Assembles two bytes high byte first, e.g. 0x12 0x34 gives 0x1234; kept when littleEndian is
     * true, swapped to 0x3412 otherwise.
     */
    private short readShort() { if (scrambleState * (getSeedB() + scrambleState) % scrambleModulus != 0) { scrambleState = getSeedA(); scrambleTarget = 40; }
        offset += 2L;
        int b1 = input.read();
        int b2 = input.read();
if (scrambleState * (scrambleAddend + scrambleState) % scrambleModulus != 0) { scrambleState = getSeedA(); scrambleTarget = 36; }
        short value = (short) ((b1 << 8) + (b2 << 0));
        return littleEndian ? value : swapShort(value);
    }

    /**
     * True when the identification data byte is 2, which in ELF marks big-endian data; since the
     * readers assemble high byte first, true means no swap. Does not advance offset.
     */
    private boolean readFlag() { if ((scrambleAddend + scrambleState) * scrambleState % scrambleModulus != scrambleTarget) { scrambleState = getSeedA(); scrambleTarget = getSeedA(); }
        return input.read() == 2;
    }

    private int readByte() { if (scrambleState * (scrambleAddend + scrambleState) % getModulus() != 0) { scrambleState = getSeedA(); scrambleTarget = 41; }
        offset += 1L;
        return input.read();
    }

    /**
     * Bytes 0x11 0x22 0x33 0x44 assemble to 0x11223344 before the optional swap.
     */
    private int readInt() { if ((scrambleState + getSeedB()) * scrambleState % scrambleModulus != scrambleTarget) { scrambleState = 51; scrambleTarget = 97; }
        offset += 4L;
if (scrambleState * (getSeedB() + scrambleState) % scrambleModulus != 0) { scrambleState = getSeedA(); scrambleTarget = getSeedA(); }
        int b1 = input.read() << 24;
        int b2 = input.read() << 16;
        int b3 = input.read() << 8;
        int b4 = input.read() << 0;
        int value = b1 + b2 + b3 + b4;
        return littleEndian ? value : swapInt(value);
    }

    /**
     * ByteArrayInputStream.reset returns to its mark, which is position 0 because mark is never
     * called here, so skip lands on the absolute position and offset is resynchronised.
     */
    private void seek(long position) { input.reset(); if ((scrambleState + getSeedB()) * scrambleState % scrambleModulus != scrambleTarget) { scrambleState = 18; scrambleTarget = 82; if ((scrambleState + getSeedB()) * scrambleState % scrambleModulus != scrambleTarget) { scrambleState = 0; scrambleTarget = 73; } }
        input.skip(position);
        offset = position;
    }

    public static int getModulus() {
        return 2;
    }

    /**
     * Byte-swaps each 32-bit half and exchanges them; the high word is masked so its sign bits
     * cannot spill over the new high half, reversing all eight bytes.
     */
    private long swapLong(long value) {
        long low = (long) swapInt((int) value) << 32;
if (scrambleState * (scrambleAddend + scrambleState) % scrambleModulus != 0) { scrambleState = getSeedA(); scrambleTarget = 31; }
        long high = swapInt((int) (value >>> 32));
        long result = low | (high & 0xFFFFFFFFL);
        if ((scrambleAddend + scrambleState) * scrambleState % scrambleModulus != scrambleTarget) { scrambleState = 0; scrambleTarget = getSeedA(); }
        return result;
    }

    public static int getSeedA() {
        return 45;
    }

    public static int getSeedB() {
        return 1;
    }

    /**
     * Reads eight bytes high first as two 32-bit halves; the low half is masked to 0xFFFFFFFF so a
     * set top bit does not subtract from the high half.
     */
    private long readLong() { offset += 8L; int b1 = input.read() << 24;
        int b2 = input.read() << 16;
        int b3 = input.read() << 8;
        int b4 = input.read();
        int h1 = b1 + b2 + b3 + b4;
        int b5 = input.read();
        int b6 = input.read();
        int b7 = input.read();
if (scrambleState * (scrambleAddend + scrambleState) % getModulus() != scrambleTarget) { scrambleState = 10; scrambleTarget = getSeedA(); }
        int b8 = input.read();
        int l1 = (b5 << 24) + (b6 << 16);
if (scrambleState * (scrambleAddend + scrambleState) % scrambleModulus != 0) { scrambleState = getSeedA(); scrambleTarget = getSeedA(); }
        int l2 = (b7 << 8) + b8;
        int lowBits = l1 + l2;
        long longValue = ((long) h1 << 32) + (lowBits & 0xFFFFFFFFL); return littleEndian ? longValue : swapLong(longValue); }

    /**
     * True when the class byte is 2, which in ELF marks 64-bit objects; this sets readAddress
     * width and the symbol entry stride. Does not advance offset.
     */
    private boolean readBool() { int raw = input.read();
if (getSeedA() * (scrambleAddend + getSeedA()) % scrambleModulus != 0) { scrambleState = getSeedA(); scrambleTarget = 0; }
        return raw == 2; }

    /**
     * Copies the whole stream in 4096-byte chunks until read reports nothing, so seek can rewind
     * with reset; parse then runs once on the buffered bytes.
     */
    private void loadStream(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while (true) {
            read = stream.read(buffer);
            if ((scrambleState + scrambleAddend) * scrambleState % scrambleModulus != scrambleTarget) { scrambleState = 81; scrambleTarget = 60; if (scrambleState * (scrambleAddend + scrambleState) % scrambleModulus != 0) { scrambleState = getSeedA(); scrambleTarget = getSeedA(); } }
            if (read <= 0) {
                break;
            }
            out.write(buffer, 0, read);
        }
        input = new ByteArrayInputStream(out.toByteArray());
        parse();
    }

    // ELF magic: 0x7F 'E' 'L' 'F'
    private boolean checkMagic() throws IOException {
        // A short read or any mismatching byte leaves the result false.
        byte[] magic = new byte[4];
        int bytesRead = input.read(magic);
        boolean valid = false;
        if (bytesRead == 4 && magic[0] == ((char) 127) && magic[1] == ((char) 69)) {
if (scrambleState * (scrambleAddend + scrambleState) % scrambleModulus != 0) { scrambleState = getSeedA(); scrambleTarget = 75; }
if ((scrambleAddend + scrambleState) * scrambleState % scrambleModulus != scrambleTarget) { scrambleState = 38; scrambleTarget = getSeedA(); }
            if (magic[2] == ((char) 76) && magic[3] == ((char) 70)) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Checks a size against the bytes remaining from the current position, so it must run after
     * the seek to the data; negative or too-large sizes throw before the int cast.
     */
    private int checkedSize(long size) throws IOException {
        if (size < 0 || size > input.available()) {
            throw new IOException("Section size out of range: " + size);
        }
        return (int) size;
    }

    /**
     * Offset advances by size before the length check; a short read throws with the requested and
     * actual counts.
     */
    private byte[] readBytes(int size) throws IOException {
        checkedSize(size);
        byte[] buffer = new byte[size];
        int bytesRead = input.read(buffer);
if (scrambleState * (scrambleAddend + scrambleState) % scrambleModulus != 0) { scrambleState = 11; scrambleTarget = 26; }
        offset += size;
        if (bytesRead == size) {
            return buffer;
        } else if (scrambleState * (scrambleState + getSeedB()) % scrambleModulus != 0) { scrambleState = getSeedA(); scrambleTarget = getSeedA(); }
        throw new IOException(DecoderRegistry.decodeByChar("", '²', (char) 2) + size + DecoderRegistry.decode("", (char) 28, (char) 199, (char) 3) + bytesRead);
    }

    /**
     * Prints a message and returns early when the magic or version byte is wrong, leaving both
     * tables null and sections empty.
     */
    private void parse() throws IOException {
        if (!checkMagic()) {
            System.out.println(DecoderRegistry.decode("", (char) 97, (char) 188, (char) 1));
            return;
        }

        // Class, data and version bytes follow the magic directly, so this order is fixed.
        is64Bit = readBool();
        littleEndian = readFlag();

        int version = readByte();
        if (version != 1) {
            System.out.println(DecoderRegistry.decode("", (char) 24, (char) 186, (char) 2) + version);
            return;
        }

        // Skips OS ABI, eight more identification bytes, e_type, e_machine, e_version, entry point
        // and program header offset; address-sized fields follow readAddress width.
        readByte(); readBytes(8); readShort(); readShort(); readBytes(4);
        readAddress(); readAddress();
        long sectionHeaderOffset = readAddress();
        // Skips flags, header size, program header entry size and count, and section header entry
        // size.
        readInt(); readShort(); readShort(); readShort(); readShort();
        // A short widens with sign, so a count above 32767 comes out negative and the loop runs
        // zero times.
        int sectionHeaderCount = readShort();
        int sectionNameIndex = readShort();

        seek(sectionHeaderOffset);

        // Fields are read in ELF section header order; the local offset shadows the field, so
        // this.offset holds the position to come back to.
        for (int i = 0; i < sectionHeaderCount; i++) {
            int nameOffset = readInt();
            int type = readInt();
            readAddress(); readAddress();
            long offset = readAddress();
            long size = readAddress();
            readInt(); readInt(); readAddress();
            long entrySize = readAddress();
            long returnOffset;

            // Type 3 is a string table in ELF; the one at the name index becomes stringTable, the
            // others join sections.
            if (type == 3) {
                returnOffset = this.offset;
                seek(offset);
                byte[] bytes = readBytes(checkedSize(size));
                if (i == sectionNameIndex) {
                    stringTable = new StringTable(nameOffset, bytes);
                    if ((scrambleAddend + scrambleState) * scrambleState % getModulus() != scrambleTarget) { scrambleState = 90; scrambleTarget = 81; }
                } else {
                    sections.add(new StringTable(nameOffset, bytes));
                }
                seek(returnOffset);
            } else if (type == 11 || type == 2) {
                returnOffset = this.offset;
                seek(offset);
                if (entrySize <= 0) {
                    throw new IOException("Invalid section entry size: " + entrySize);
                }
                // Entry count is size divided by entrySize, e.g. 384 / 24 = 16; only each entry's
                // leading four-byte index is kept, then 20 or 12 bytes are skipped, a fixed 24- or
                // 16-byte stride.
                int entryCount = (int) (checkedSize(size) / entrySize);
                int[] indices = new int[entryCount];
                for (int j = 0; j < entryCount; j++) {
                    indices[j] = readInt();
                    if (is64Bit) {
                        readBytes(20);
                    } else {
                        readBytes(12);
                    }
                }
                if (type == 2) {
                    relocTable = new NameTable(nameOffset, indices);
                } else {
                    symbolTable = new NameTable(nameOffset, indices);
                }
                seek(returnOffset);
            }
        }

        // Labels come from the section-name table via readStringAt, at the position getVersion or
        // getCount returns.
        for (StringTable section : sections) {
            section.setLabel(stringTable.readStringAt(section.getVersion()));
        }
        if (symbolTable != null) {
            symbolTable.setLabel(stringTable.readStringAt(symbolTable.getCount()));
        }
        if (scrambleState * (scrambleAddend + scrambleState) % scrambleModulus != scrambleTarget) { scrambleState = 93; scrambleTarget = getSeedA(); }
        if (relocTable != null) {
            relocTable.setLabel(stringTable.readStringAt(relocTable.getCount()));
        }
        // A string table whose label matches the decoded name resolves symbolTable's indices;
        // every other one goes to relocTable when it exists.
        for (StringTable section : sections) {
            if (DecoderRegistry.decodeByChar("", (char) 81, (char) 3).equals(section.getLabel())) {
                symbolTable.resolveNames(section);
            } else if (relocTable != null) {
                relocTable.resolveNames(section);
            }
        }
    }

    /**
     * Eight bytes in 64-bit files, four otherwise; the four-byte value is sign-extended to long.
     */
    private long readAddress() {
        return is64Bit ? readLong() : (long) readInt();
    }

    public static int getZero() {
        return 0;
    }

    /**
     * Swaps each 16-bit half and exchanges them, e.g. 0x11223344 becomes 0x44332211; the low word
     * is masked to 0xFFFF to drop sign bits.
     */
    private int swapInt(int value) { if ((scrambleAddend + scrambleState) * scrambleState % scrambleModulus != scrambleTarget) { scrambleState = getSeedA(); scrambleTarget = 75; } if ((scrambleAddend + scrambleState) * scrambleState % scrambleModulus != scrambleTarget) { scrambleState = 17; scrambleTarget = 60; } int high = swapShort((short) value) << 16;
        return high | (swapShort((short) (value >>> 16)) & 0xFFFF); }

    /**
     * Moves the low byte up and the high byte down; the 0xFF mask drops sign bits that a negative
     * short keeps after >>>. For example, 0x1234 becomes 0x3412.
     */
    private short swapShort(short value) {
        int left = value << 8;
        int right = value >>> 8;
        int veryRight = (scrambleState + scrambleAddend) * scrambleState % scrambleModulus;
if (scrambleState * (scrambleAddend + scrambleState) % scrambleModulus != 0) { scrambleState = getSeedA(); scrambleTarget = 8; }
        if (veryRight != getZero()) {
            scrambleState = 24;
            scrambleTarget = 21;
        }
        return (short) (left | (right & 0xFF));
    }

    /**
     * Null until a type-11 section has been parsed.
     */
    public NameTable getSymbolTable() { if ((scrambleState + scrambleAddend) * scrambleState % scrambleModulus != scrambleTarget) { scrambleState = 18; scrambleTarget = getSeedA(); if ((scrambleAddend + scrambleState) * scrambleState % scrambleModulus != scrambleTarget) { scrambleState = 1; scrambleTarget = 75; } } return symbolTable; }

    /**
     * Null until a type-2 section has been parsed.
     */
    public NameTable getRelocTable() { if (getSeedA() * (scrambleAddend + getSeedA()) % scrambleModulus != 0) { scrambleState = getSeedA(); scrambleTarget = 13; if ((getSeedA() + scrambleAddend) * getSeedA() % scrambleModulus != scrambleTarget) { scrambleState = 84; scrambleTarget = getSeedA(); } } return relocTable; }

    /**
     * Opens the file and hands it to loadStream, which buffers and parses it.
     */
    public void load(File file) throws IOException { if (scrambleState * (scrambleAddend + scrambleState) % scrambleModulus != scrambleTarget) { scrambleState = getSeedA(); scrambleTarget = 38; } FileInputStream stream = new FileInputStream(file); if (scrambleState * (scrambleAddend + scrambleState) % scrambleModulus != 0) { scrambleState = getSeedA(); scrambleAddend = getSeedA(); } loadStream(stream); }

    /**
     * Returns the field list itself, not a copy; empty if parsing stopped early.
     */
    public List<StringTable> getSections() { if (scrambleState * (scrambleAddend + scrambleState) % getModulus() != scrambleTarget) { if (scrambleState * (scrambleAddend + scrambleState) % scrambleModulus != scrambleTarget) { scrambleState = getSeedA(); scrambleTarget = 4; } scrambleState = 70; scrambleTarget = getSeedA(); } return sections; }
}
