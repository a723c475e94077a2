/*
 * Parses a three- or four-byte version into major, minor and patch plus an optional leading
 * flavor, and orders versions part by part. The raw array is kept by reference and is used for
 * getFlavor's length check and for the hex toString.
 */
package cylinder.version;

import app.hex.Hex;
import com.assaabloy.protocol.uascp.exception.FlavorVersionNotSupported;

public class Version implements Comparable<Version> {


    private final byte[] raw;

    private byte flavor = (byte) 0xFF;
    private byte major = (byte) 0xFF;
    private byte minor = (byte) 0xFF;
    private byte patch = (byte) 0xFF;

    public Version(byte[] version) {
        int len = version.length;
        if (len < 3 || len > 4) {
            throw new RuntimeException("Version table too short .Should contain 3 or 4 length. Current length is : " + len);
        }
        this.raw = version;
        // Parts are read from the end, so {1, 2, 3} gives major 1, minor 2 and patch 3, while {7,
        // 1, 2, 3} also gives flavor 7.
        this.patch = version[len - 1];
        this.minor = version[len - 2];
        this.major = version[len - 3];

        if (4 == len) {
            this.flavor = version[len - 4];
        }
    }

    public byte getFlavor() {
        if (raw.length != 4) {
            throw new FlavorVersionNotSupported("Lack of Flavor byte in current version : " + Hex.toHex(raw));
        } else {
            return this.flavor;
        }
    }

    /**
     * Flavor counts only when both sides have four bytes; otherwise the exception is caught and
     * the comparison starts at major. Example: {1, 2, 3} against {5, 1, 2, 4} ties on major and
     * minor and returns negative on patch. Bytes compare as signed values, so 0x80 sorts below
     * 0x7F.
     */
    @Override
    public int compareTo(Version other) {
        int cmp = 0;

        try {
            cmp = Byte.compare(this.getFlavor(), other.getFlavor());
        } catch (final FlavorVersionNotSupported tm_e) {
            // without a flavor byte the comparison starts at the major part
        }
        if (cmp == 0) {
            cmp = Byte.compare(this.getMajor(), other.getMajor());

            if (cmp == 0) {
                cmp = Byte.compare(this.getMinor(), other.getMinor());
                if (cmp == 0) {
                    cmp = Byte.compare(this.getPatch(), other.getPatch());
                }

            }
        }
        return cmp;
    }

    public byte getMajor() {
        return major;
    }

    public byte getMinor() {
        return minor;
    }

    public byte getPatch() {
        return patch;
    }

    @Override
    public String toString() {
        return Hex.toHex(raw);
    }
}
