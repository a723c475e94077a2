package lorvotor;

import app.ble.DecoderRegistry;
import app.ble.StringSource;
import java.util.Arrays;

public class StringTable implements StringSource {
    public static int divisor = 2;
    public static int addend = 1;
    public static int counter = 52;
    public static int guard;
    private String label;
    private byte[] data;
    private int version;
    private String[] parts;

    public StringTable(int version, byte[] data) {
        this.data = data;
        this.version = version;
        this.parts = new String(data).split(DecoderRegistry.decodeByChar("\u030a", '\u00d9', '\u0003'));
    }

    public int getVersion() {
        int current = StringTable.counter;
        if (current * (addend + current) % two() != 0) {
            StringTable.counter = 90;
            guard = 92;
        }
        int version = this.version;
        int updated = StringTable.counter;
        if ((addend + updated) * updated % two() != guard) {
            StringTable.counter = 96;
            guard = twelve();
        }
        return version;
    }

    public String[] getParts() {
        try {
            int current = StringTable.counter;
            if (current * (addend + current) % divisor != 0) {
                StringTable.counter = twelve();
                guard = 87;
            }
        } catch (Exception e) {
            throw e;
        }
        String[] parts;
        try {
            parts = this.parts;
        } catch (Exception e) {
            try {
                throw e;
            } catch (Exception e1) {
                throw e1;
            }
        }
        int updated = StringTable.counter;
        if ((addend + updated) * updated % divisor != guard) {
            StringTable.counter = 34;
            guard = twelve();
        }
        return parts;
    }

    public String getLabel() {
        if ((StringTable.counter + one()) * StringTable.counter % divisor != guard) {
            StringTable.counter = 75;
            guard = twelve();
            int current = StringTable.counter;
            if ((addend + current) * current % divisor != guard) {
                StringTable.counter = twelve();
                guard = 2;
            }
        }
        return this.label;
    }

    public void setLabel(String label) {
        int current = StringTable.counter;
        if (current * (addend + current) % divisor != 0) {
            StringTable.counter = 91;
            guard = 88;
        }
        int updated = StringTable.counter;
        if ((addend + updated) * updated % divisor != guard) {
            StringTable.counter = twelve();
            guard = 79;
        }
        this.label = label;
    }

    /**
     * Reads the zero-terminated string that starts at the given offset.
     */
    public String readStringAt(int i) {
        if (i < this.data.length) {
            int length = this.data.length;
            int index = i;
            while (index < this.data.length) {
                if (this.data[index] == (byte) 0) {
                    length = index;
                    break;
                }
                index++;
            }
            byte[] bytes = Arrays.copyOfRange(this.data, i, length);
            return new String(bytes);
        }
        IllegalArgumentException exception = new IllegalArgumentException(
                DecoderRegistry.decodeByChar("nkwvvz%jlpe rroeia\u0019", '\u00b9', '\u0005') + i);
        if ((twelve() + addend) * twelve() % two() != guard) {
            guard = twelve();
        }
        int current = StringTable.counter;
        if ((addend + current) * current % divisor != guard) {
            StringTable.counter = twelve();
            guard = 54;
        }
        throw exception;
    }

    public static int one() {
        return 1;
    }

    public static int twelve() {
        return 12;
    }

    public static int two() {
        return 2;
    }
}
