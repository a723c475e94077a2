/*
 * Abstract base whose create either throws through ErrorReporter when verify is true or returns a
 * HashAlgorithm2 built with the tag. Subclasses supply block processing, encryption and reset, and
 * report their mode and size.
 */
package app.ble;

public abstract class Transform {

    public static final byte TAG_ONE   = 1;
    public static final byte TAG_TWO   = 2;
    public static final byte TAG_THREE = 3;
    public static final byte TAG_FOUR  = 4;

    public static final short LENGTH_TWENTY = 20;

    /**
     * Unlike Cipher2.create, this does not check the tag. Any byte, including values outside
     * TAG_ONE to TAG_FOUR, goes straight to the HashAlgorithm2 constructor.
     */
    public static final Transform create(byte tag, boolean verify) {
        if (verify) {
            ErrorReporter.report((short) 3);
        }
        return new HashAlgorithm2(tag);
    }

    public abstract void processBlock(byte[] buffer, short index, short value);

    public abstract byte getMode();

    public abstract byte getSize();

    public abstract short encryptBlock(byte[] data, short index, short offset, byte[] target, short dest);

    public abstract void reset();
}
