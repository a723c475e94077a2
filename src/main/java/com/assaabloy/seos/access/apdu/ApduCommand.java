package com.assaabloy.seos.access.apdu;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

/**
 * Represents an APDU command as described by the ISO/IEC 7816-4 standard:
 *
 * <pre>
 * CLA INS P1 P2 [Lc Data] [Le]
 * </pre>
 */
public final class ApduCommand {

    /**
     * This is the largest data field a single-byte Lc can describe; toBytes rejects longer data.
     */
    public static final int APDU_DATA_MAX_LENGTH = 0xFF;
    private static final int APDU_HEADER_LENGTH = 4;
    public static final int DATA_OFFSET = 5;
    private static final int HASHCODE_CONSTANT = 31;
    private static final int HEADER_CLASS_POSITION = 0;
    private static final int HEADER_COMMAND_LENGTH_POSITION = 4;
    private static final int HEADER_INSTRUCTION_POSITION = 1;
    private static final int HEADER_PARAM_ONE_POSITION = 2;
    private static final int HEADER_PARAM_TWO_POSITION = 3;
    private static final int UNSIGNED_BYTE_MAX_VALUE = 0xFF;

    private byte cla;
    private byte ins;
    private byte p1;
    private byte p2;
    private byte[] data;
    /**
     * A null value means no Le byte is serialized.
     */
    private Byte lengthExpected = null;

    /**
     *
     * @param cla
     *            Command class
     * @param ins
     *            Instruction
     * @param p1
     *            Parameter 1
     * @param p2
     *            Parameter 2
     * @param lengthExpected
     *            Maximum expected length, by one byte, of the data field in the response APDU.
     */
    public ApduCommand(final byte cla, final byte ins, final byte p1, final byte p2, final Byte lengthExpected) {
        this(cla, ins, p1, p2, new byte[0], lengthExpected);
    }

    /**
     *
     * @param cla
     *            Command class
     * @param ins
     *            Instruction
     * @param p1
     *            Parameter 1
     * @param p2
     *            Parameter 2
     * @param data
     *            Command data
     * @param lengthExpected
     *            Maximum expected length, by one byte, of the data field in the response APDU.
     */
    public ApduCommand(final byte cla, final byte ins, final byte p1, final byte p2, final byte[] data, final Byte lengthExpected) {
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.lengthExpected = lengthExpected;
        this.data = ArrayUtils.copy(data);
    }

    /**
     *
     * @param buffer
     *            Bytes with the APDU command
     * @return Parsed APDU instance.
     * @see #parseHexString(String)
     */
    public static ApduCommand parse(final byte[] buffer) {
        // A buffer of up to 5 bytes has no Lc: 4 bytes is the header only, and a fifth byte is
        // read as Le. Longer buffers carry Lc at offset 4, read unsigned.
        final int dataLength = (buffer.length <= 5) ? 0 : buffer[HEADER_COMMAND_LENGTH_POSITION] & UNSIGNED_BYTE_MAX_VALUE;

        // Bytes left after header, Lc and data: 0 without Le, 1 with Le
        final int left = (buffer.length - APDU_HEADER_LENGTH - dataLength) - (dataLength > 0 ? 1 : 0);

        // Example: header, Lc 03, 3 data bytes and Le make 9 bytes, so left = 9 - 4 - 3 - 1 = 1. A
        // buffer of 6 or more bytes with Lc 00 gives left of 2 or more and is rejected.
        if ((left < 0) || (left > 1)) {
            throw new SeosException("Invalid APDU command data length: " + HexUtils.toHex(buffer));
        }

        final byte[] commandData = new byte[dataLength];

        if (dataLength > 0) {
            System.arraycopy(buffer, DATA_OFFSET, commandData, 0, dataLength);
        }
        // Le is present for a 5-byte buffer, or when header, Lc, data and Le together fill the
        // buffer (data length + 6).
        final Byte lengthExpected = ((buffer.length == 5) || (buffer.length == (commandData.length + 4 + 2))) ? buffer[buffer.length - 1] : null;
        return new ApduCommand(buffer[HEADER_CLASS_POSITION], buffer[HEADER_INSTRUCTION_POSITION], buffer[HEADER_PARAM_ONE_POSITION],
                buffer[HEADER_PARAM_TWO_POSITION], commandData, lengthExpected);
    }

    /**
     *
     * @param hex
     *            Hex string with the APDU command
     * @return Parsed APDU instance
     * @see #parse(byte[])
     */
    public static ApduCommand parseHexString(final String hex) {
        return parse(HexUtils.toBytes(hex));
    }

    private byte[] toBytes(final boolean includeLe) {
        final FluentOutputStream os = new FluentOutputStream();

        os.write(cla);
        os.write(ins);
        os.write(p1);
        os.write(p2);

        // Only short encoding is supported, so more than 255 data bytes throws. Lc is omitted when
        // there is no data.
        if (data.length > UNSIGNED_BYTE_MAX_VALUE) {
            throw new IllegalStateException("Data is too large for one APDU, only one byte Lc supported");
        } else if (data.length > 0) {
            os.write((byte) data.length);
            os.write(data);
        }

        if (includeLe && lengthExpected != null) {
            os.write(lengthExpected);
        }

        return os.toByteArray();
    }

    /**
     *
     * @param includeSecureMessaging
     *            {@code true} to include the secure messaging bits to {@link #getCla()} and Le set to {@code (byte) 0}, {@code false} to exclude
     *            secure messaging
     * @param includeChainingBit
     *            {@code true} to include the command chaining bit to {@link #getCla()}, {@code false} to exclude it
     * @return Copy of this APDU command without data
     */
    public final ApduCommand copyWithoutData(final boolean includeSecureMessaging, final boolean includeChainingBit) {
        // Bits 2 and 3 of CLA mark secure messaging and bit 4 marks chaining. For example, CLA
        // 0x80 with both flags gives 0x9C.
        int cla = this.cla;
        cla = BitOperation.setBit(cla, 2, includeSecureMessaging);
        cla = BitOperation.setBit(cla, 3, includeSecureMessaging);
        cla = BitOperation.setBit(cla, 4, includeChainingBit);

        // Secure messaging forces Le to 0x00; otherwise the original Le is kept. The copy never
        // carries data.
        return new ApduCommand(BitOperation.asByte(cla), ins, p1, p2, includeSecureMessaging ? Byte.valueOf((byte) 0) : lengthExpected);
    }

    @Override
    public final boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        } else if (!(obj instanceof ApduCommand)) {
            return false;
        }

        // Equality compares the serialized bytes, Le included. Like toString, it throws
        // IllegalStateException when data exceeds 255 bytes.
        return this.toHexString().equals(((ApduCommand) obj).toHexString());
    }

    /**
     *
     * @return Class byte
     */
    public final byte getCla() {
        return cla;
    }

    /**
     *
     * @return Copy of the command data. Use {@link #getLe()} to get the length or {@link #toBytes()} to get the full APDU.
     */
    public final byte[] getData() {
        return ArrayUtils.copy(data);
    }

    /**
     *
     * @return First 4 bytes of the APDU command.
     */
    public final byte[] getHeader() {
        return new FluentOutputStream().write(cla).write(ins).write(p1).write(p2).toByteArray();
    }

    /**
     *
     * @return Instruction byte
     */
    public final byte getIns() {
        return ins;
    }

    /**
     *
     * @return Maximum expected length, by one byte, of the data field in the response APDU. If no response is expected, the returned value will
     *         be {@code null}.
     */
    public final Byte getLe() {
        return lengthExpected;
    }

    /**
     *
     * @return Parameter 1 byte
     */
    public final byte getP1() {
        return p1;
    }

    /**
     *
     * @return Parameter 2 byte
     */
    public final byte getP2() {
        return p2;
    }

    @Override
    public final int hashCode() {
        // Hashes the same fields that make up the serialized form, so commands that are equal hash
        // alike.
        int result = cla;
        result = HASHCODE_CONSTANT * result + ins;
        result = HASHCODE_CONSTANT * result + p1;
        result = HASHCODE_CONSTANT * result + p2;
        result = HASHCODE_CONSTANT * result + (data != null ? Arrays.hashCode(data) : 0);
        result = HASHCODE_CONSTANT * result + (lengthExpected != null ? lengthExpected.hashCode() : 0);
        return result;
    }

    /**
     *
     * @return {@code true} if the APDU has chaining enabled, {@code false} if not
     * @see #getCla()
     */
    public final boolean isChained() {
        return BitOperation.isBitSet(cla, 4);
    }

    /**
     *
     * @return {@code true} if the APDU has SELECT AID instruction, {@code false} otherwise
     * @see SeosApduFactory#selectAidCommand(byte[])
     */
    public final boolean isSelectAid() {
        // Only INS is compared; CLA and the parameters are ignored.
        return ins == (byte) 0xA4;
    }

    /**
     * Update APDU data.
     *
     * @param data
     *            Data to set
     */
    public final void setData(final byte[] data) {
        this.data = ArrayUtils.copy(data);
    }

    /**
     *
     * @return This APDU as command bytes
     */
    public final byte[] toBytes() {
        return toBytes(true);
    }

    /**
     * This helper method allows to ignore the {@link #lengthExpected} field of the APDU command when chaining the data.
     *
     * @return This APDU as command bytes, ignoring the {@link #lengthExpected}
     */
    public final byte[] toBytesIgnoreLe() {
        return toBytes(false);
    }

    /**
     *
     * @return This APDU as a hex string
     */
    public final String toHexString() {
        return HexUtils.toHex(toBytes());
    }

    @Override
    public final String toString() {
        return toHexString();
    }

    /**
     *
     * @return {@code true} if the secure messaging bits are enabled in the {@link #getCla() class} bit (i.e. 1100 = 0xC), {@code false} if the
     *         secure messaging bits
     *         are disabled
     * @see #getCla()
     */
    public final boolean usesSecureMessaging() {
        // Both bits must be set; either bit alone does not count as secure messaging.
        return BitOperation.isBitSet(cla, 2) && BitOperation.isBitSet(cla, 3);
    }
}
