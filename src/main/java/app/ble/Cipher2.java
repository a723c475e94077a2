/*
 * Abstract base for objects chosen by a one-byte tag. The static create maps each supported tag to
 * one of two concrete classes, TagCipherA or TagCipherB, and rejects every other tag through
 * ErrorReporter. Subclasses supply block update, encrypt and verify operations, processing and
 * writing driven by ProtocolCallbacks, and report their own length and tag.
 */
package app.ble;

public abstract class Cipher2 {

    public static final byte TAG_ONE  = 1;
    /**
     * This has the same value as TAG_ONE, so it selects the same branch in create.
     */
    public static final byte TAG_ONE_ALT  = 1;
    public static final byte TAG_TWO  = 2;
    /**
     * This equals TAG_TWO, so both pick the same class in create.
     */
    public static final byte TAG_TWO_ALT  = 2;
    public static final byte TAG_THREE  = 3;
    public static final byte TAG_FOUR  = 4;
    public static final byte TAG_FIVE  = 5;
    public static final byte TAG_SIX  = 6;
    public static final byte TAG_SEVEN  = 7;
    public static final byte TAG_EIGHT  = 8;
    public static final byte TAG_NINE  = 9;
    public static final byte TAG_TEN  = 10;
    public static final byte TAG_ELEVEN  = 11;
    public static final byte TAG_TWELVE  = 12;
    public static final byte TAG_THIRTEEN  = 13;
    public static final byte TAG_FOURTEEN  = 14;
    public static final byte TAG_FIFTEEN  = 15;
    public static final byte TAG_SIXTEEN  = 16;
    public static final byte TAG_SEVENTEEN  = 17;
    public static final byte TAG_EIGHTEEN  = 18;
    public static final byte TAG_NINETEEN  = 19;
    public static final byte TAG_TWENTY  = 20;
    public static final byte TAG_TWENTY_ONE  = 21;
    public static final byte TAG_TWENTY_TWO  = 22;
    public static final byte TAG_TWENTY_THREE  = 23;
    public static final byte TAG_TWENTY_FOUR  = 24;
    /**
     * create has no case for this value, so passing it reaches the default branch and throws.
     */
    public static final byte TAG_NEG_FORTY_SEVEN  = -47;

    /**
     * When check is true, report throws before the switch runs, so only check == false can ever
     * return an object.
     */
    public static final Cipher2 create(byte tag, boolean check) {
        if (check) {
            ErrorReporter.report((short) 3);
        }
        // Tags 1 to 8 and 18 give TagCipherA, and tags 9 to 13, 17 and 24 give TagCipherB, each
        // built with the same tag. For example, tag 12 returns a TagCipherB constructed with 12.
        switch (tag) {
            case TAG_ONE:
            case TAG_TWO:
            case TAG_THREE:
            case TAG_FOUR:
            case TAG_FIVE:
            case TAG_SIX:
            case TAG_SEVEN:
            case TAG_EIGHT:
            case TAG_EIGHTEEN:
                return new TagCipherA(tag);
            case TAG_NINE:
            case TAG_TEN:
            case TAG_ELEVEN:
            case TAG_TWELVE:
            case TAG_THIRTEEN:
            case TAG_SEVENTEEN:
            case TAG_TWENTY_FOUR:
                return new TagCipherB(tag);
            // Tags 14 to 16, 19 to 23, -47 and any other byte land here, and report throws an
            // ErrorReporter with code 3.
            default:
                ErrorReporter.report((short) 3);
                break;
        }
        // This is reachable only if report returns, which the shown report never does.
        return null;
    }

    public abstract void updateBlock(byte[] buffer, short index, short value);

    public abstract short encryptBlock(byte[] data, short index, short offset, byte[] target, short dest);

    public abstract void processWith(ProtocolCallbacks callbacks, byte mode);

    public abstract boolean verifyBlock(byte[] data, short index, short offset, byte[] target, short dest, short size);

    public abstract short getLength();

    public abstract byte getTag();

    public abstract void writeWith(ProtocolCallbacks callbacks, byte mode, byte[] data, short index, short offset);
}
