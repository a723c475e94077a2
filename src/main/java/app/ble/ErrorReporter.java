/*
 * A status error whose report method always throws a new ErrorReporter carrying the code, so a
 * call to report never returns normally. Because report declares no throws clause, the exception
 * must be unchecked.
 */
package app.ble;

public class ErrorReporter extends StatusException {

    public static final short CODE_ONE   = 1;
    public static final short CODE_TWO   = 2;
    /**
     * Cipher2.create and Transform.create report the literal 3, which equals this constant.
     */
    public static final short CODE_THREE = 3;
    public static final short CODE_FOUR  = 4;
    public static final short CODE_FIVE  = 5;

    public static void report(short code) {
        throw new ErrorReporter(code);
    }

    public ErrorReporter(short code) {
        super(code);
    }

}
