/*
 * A checked exception that keeps its short code in a two-byte array from CipherFacade instead of
 * in a short field. The constructor and setCode write the array, and getCode reads it back.
 */
package app.ble;

public class CodedException extends Exception {

    /**
     * The field initializer runs before the constructor body, so the array exists when the
     * constructor writes the code into it.
     */
    private byte[] buffer = CipherFacade.newByteArray((short) 2, (byte) 1);

    public static void throwCode(short code) throws CodedException {
        throw new CodedException(code);
    }

    public CodedException(short code) {
        ByteArrayUtil.writeShort(buffer, (short) 0, code);
    }

    public short getCode() {
        return ByteArrayUtil.readShort(buffer, (short) 0);
    }

    /**
     * Stores the high byte at index 0 and the low byte at index 1. For example, code 0x0102 leaves
     * {1, 2}.
     */
    public void setCode(short code) {
        ByteArrayUtil.fillBytes(buffer, (short) 0, (short) 1, (byte) (code >>> 8));
        ByteArrayUtil.fillBytes(buffer, (short) 1, (short) 1, (byte) code);
    }
}
