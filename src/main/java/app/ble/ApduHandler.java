/*
 * Both methods reject every call by throwing ErrorStatusException with the same fixed status, so
 * transmit never reaches its return.
 */
package app.ble;

public class ApduHandler {
    public void receive(byte[] buf, short i, short len, byte[] buf2, short o, short le, short startOffset, short ledOffset) {
        ErrorStatusException.throwStatus((short) 27265);
    }

    public short transmit(byte[] bytes, short idx, byte[] bytes2, short idx2, short len, short off, short len2, short off2) {
        ErrorStatusException.throwStatus((short) 27265);
        return 0;
    }
}
