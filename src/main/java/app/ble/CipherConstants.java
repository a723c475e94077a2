/*
 * Holds only compile-time short and byte constants with no methods, so implementing classes can
 * use them unqualified. Values are not unique: BYTE_02 and BYTE_04 are both 0, and several shorts
 * sit in close runs such as 27010 to 27014.
 */
package app.ble;

public interface CipherConstants {
    public static final short SHORT_01 = 24832;
    public static final short SHORT_02 = 27264;
    public static final short SHORT_03 = 27270;
    public static final short SHORT_04 = 27012;
    public static final short SHORT_05 = 27648;
    public static final short SHORT_06 = 27014;
    public static final short SHORT_07 = 27266;
    public static final short SHORT_08 = 27010;
    /**
     * BYTE_01 and BYTE_06 are negative, so widening them to int keeps the sign, and -126 stays
     * -126 unless masked with 0xFF.
     */
    public static final byte BYTE_01 =  -126;
    public static final byte BYTE_02 =  0;
    public static final byte BYTE_03 =  4;
    public static final short SHORT_09 = 27268;
    public static final byte BYTE_04 =  0;
    public static final short SHORT_10 = 26754;
    public static final byte BYTE_05 =  2;
    public static final short SHORT_11 = 28160;
    public static final short SHORT_12 = 27904;
    /**
     * This is the only negative short here; any short literal must lie between -32768 and 32767,
     * or the declaration needs a cast.
     */
    public static final short SHORT_13 = -28672;
    public static final short SHORT_14 = 27033;
    public static final short SHORT_15 = 27267;
    public static final short SHORT_16 = 27011;
    public static final short SHORT_17 = 27392;
    public static final short SHORT_18 = 27013;
    public static final short SHORT_19 = 27265;
    public static final short SHORT_20 = 26368;
    public static final byte BYTE_06 =  -92;
    public static final short SHORT_21 = 25088;
    public static final byte BYTE_07 =  3;
    public static final short SHORT_22 = 28416;
    public static final byte BYTE_08 =  5;
    public static final short SHORT_23 = 26753;
    public static final byte BYTE_09 =  1;
}
