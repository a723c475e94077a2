/*
 * Holds a reference byte sequence and a countdown of remaining attempts. matches uses up an
 * attempt and compares the input with the stored bytes; on success it sets the ready flag and
 * refills the counter. loadBuffer replaces the stored bytes, and restart refills the counter and
 * clears the flag.
 */
package app.ble;

public class MessageCounter implements StateMachine {
    private static final byte FLAG_ONE = 1;
    private static final byte FLAG_ZERO = 0;
    private byte[] buffer;
    private byte initialValue;
    private byte length;
    private byte maxLength;
    private byte[] current;
    private boolean[] ready;

    /**
     * b is the attempt count and b2 the buffer capacity; both must be positive, and the flag
     * starts false.
     */
    public MessageCounter(byte b, byte b2) {
        if (b <= 0 || b2 <= 0) {
            StatusWordException3.fail((short) 1);
        }
        this.buffer = new byte[b2];
        this.length = b2;
        this.maxLength = b2;
        this.initialValue = b;
        this.current = new byte[1];
        resetCurrent();
        this.ready = CipherFacade.newBooleanArray((short) 1, FLAG_ONE);
        setReady(false);
    }

    private void resetCurrent() {
        ByteArrayUtil.fillBytes(this.current, (short) 0, (short) 1, this.initialValue);
    }

    private void decrementCurrent() {
        byte[] bArr = this.current;
        // matches calls this only when the count is nonzero, and the count starts positive, so it
        // never goes below zero.
        ByteArrayUtil.fillBytes(bArr, (short) 0, (short) 1, (byte) (bArr[0] - FLAG_ONE));
    }

    public boolean isValid() {
        return this.ready[0];
    }

    public void loadBuffer(byte[] bArr, short s, byte b) {
        // Input longer than the capacity set at construction triggers fail with code 1; loading
        // also refills attempts and clears the flag.
        if (b > this.maxLength) {
            StatusWordException3.fail((short) 1);
        }
        ByteArrayUtil.copyBytes(bArr, s, this.buffer, (short) 0, (short) b);
        this.length = b;
        this.current[0] = this.initialValue;
        setReady(false);
    }

    @Override // app.ble.StateMachine
    public void reset() {
        // Acts only after a success; after failures the reduced counter is left as it is.
        if (isReady()) {
            restart();
        }
    }

    @Override // app.ble.StateMachine
    public byte nextByte() {
        return this.current[0];
    }

    public void restart() {
        resetCurrent();
        setReady(false);
    }

    public void setReady(boolean z) {
        this.ready[0] = z;
    }

    @Override // app.ble.StateMachine
    public boolean matches(byte[] bArr, short s, byte b) {
        byte b2;
        // Clearing the flag first means any failed attempt also revokes an earlier success.
        setReady(false);
        // Each attempt uses up one try; once none are left every attempt fails.
        if (nextByte() == 0) {
            b2 = FLAG_ONE;
        } else {
            decrementCurrent();
            b2 = FLAG_ZERO;
        }
        // For non-empty input, a length mismatch or an exhausted counter rejects before any bytes
        // are compared.
        if (b > 0 && (b != this.length || b2 != 0)) {
            return false;
        }
        if (ByteArrayUtil.compareBytes(bArr, s, this.buffer, (short) 0, (short) b) != 0 || b != this.length) {
            return false;
        }
        // E.g. with 3 attempts, two failures leave 1, and a success here restores 3.
        setReady(true);
        resetCurrent();
        return true;
    }

    @Override // app.ble.StateMachine
    public boolean isReady() {
        return isValid();
    }
}
