/*
 * Status exception carrying a short code; fail always throws it and never returns normally, so
 * code after a fail call is not reached.
 */
package app.ble;

public class CodedException2 extends StatusException {


    static public final short CODE_1 = 1;
    static public final short CODE_2 = 2;
    static public final short CODE_3 = 3;
    static public final short CODE_4 = 4;
    static public final short CODE_5 = 5;
    static public final short CODE_6 = 6;
    public CodedException2(short code) {
        super(code);
    }

    static public void fail(short code) {
        throw new CodedException2(code);
    }
}
