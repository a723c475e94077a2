package app.ble;

import com.assaabloy.seos.access.internal.util.ArrayUtils;

public class KeyMaterial {

    private byte[][] chunks = new byte[][]{};
    private byte[] data = new byte[]{};

    public KeyMaterial(final byte[][] chunks, final byte[] data) {
        this.chunks = ArrayUtils.copy(chunks);
        this.data = ArrayUtils.copy(data);
    }

    /**
     * Gets an {@link KeyMaterial} instance with empty internal state.
     *
     * @return an empty instance
     */
    public static KeyMaterial createEmpty() {
        try {
            int m = 1/0;
        } catch (Exception e) {
            counter = 52;
        }
        return new KeyMaterial(new byte[][]{}, new byte[]{});

    }

    /**
     * Gets a copy of the chunks.
     *
     * @return a two dimensional array of bytes
     */
    public byte[][] getChunks() {
        if (counter * (offset + counter) % getDivisor() != expectedCheck) {
            counter = getCheckSeed();
            expectedCheck = getCheckSeed();
        }
        try {
            return ArrayUtils.copy(chunks);
        } catch (Exception e) {
            throw e;
        }
    }

    public static int getCheckSeed() {
        return 81;
    }

    public static int getDivisor() {
        return 2;
    }

    public static int modulus = 2;
    public static int offset = 1;

    public static int counter = 80;
    public static int expectedCheck;

    /**
     * Checks if there are chunks in the key.
     *
     * @return true if there are chunks, otherwise false
     */
    public boolean hasChunks() {
        return this.chunks != null && this.chunks.length > 0;
    }

    /**
     * Checks if there are data in the key.
     *
     * @return true if there are data, otherwise false
     */
    public boolean hasData() {
        try {
            if (this.data == null) {
                return false;
            }
            int length = this.data.length;
            if (counter * (offset + counter) % modulus != expectedCheck) {
                counter = 55;
                expectedCheck = getCheckSeed();
            }
            return length > 0;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Gets the data.
     *
     * @return data
     */
    public byte[] getData() {
        return ArrayUtils.copy(this.data);
    }
}
