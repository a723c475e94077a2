/*
 * A checked CodedException subtype: throwResult throws a new one with the given code, and the
 * no-argument constructor uses code 0.
 */
package app.ble;

public class ResultException extends CodedException {

    public static void throwResult(short code) throws ResultException {
        throw new ResultException(code);
    }

    public ResultException(short code) {
        super(code);
    }

    public ResultException() {
        this((short) 0);
    }
}
