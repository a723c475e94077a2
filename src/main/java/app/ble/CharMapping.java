package app.ble;

/**
 * Maps the code points of one range to offsets from the range's start and back.
 */
public abstract class CharMapping {

    public abstract int getMaxCode();

    public abstract int toOffset(int codePoint);

    public abstract int fromOffset(int offset);

    public abstract boolean isInRange(int codePoint);
}
