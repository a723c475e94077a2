/*
 * Pins how Version and HardwareVersion turn raw bytes into text and order, and the exceptions they
 * raise on byte lengths they don't accept.
 */
package cylinder.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.assaabloy.protocol.uascp.exception.FlavorVersionNotSupported;
import com.assaabloy.protocol.uascp.exception.HardwareVersionUnexpectedLengthException;

import org.junit.Test;

public class VersionTest {

    @Test
    public void versionBytesFormatAsUppercaseHexAndCompareSigned() {
        Version withFlavor = new Version(new byte[]{0x01, 0x02, 0x0A, (byte) 0xFF});
        assertEquals("01020AFF", withFlavor.toString());
        assertEquals("010203", new Version(new byte[]{1, 2, 3}).toString());
        // A four-byte version compares equal to a three-byte one whose bytes match its last three,
        // so the extra leading byte is left out of the comparison. Bytes compare signed: 0x80 is
        // -128, so it sorts below 1.
        assertEquals(0, new Version(new byte[]{1, 2, 3}).compareTo(new Version(new byte[]{9, 1, 2, 3})));
        assertTrue(new Version(new byte[]{1, 2, 3}).compareTo(new Version(new byte[]{1, 2, 4})) < 0);
        assertTrue(new Version(new byte[]{(byte) 0x80, 0, 0}).compareTo(new Version(new byte[]{1, 0, 0})) < 0);
        // getFlavor on three bytes must throw FlavorVersionNotSupported, with the version's hex at
        // the end of its text. Reaching the AssertionError means it did not throw.
        try {
            new Version(new byte[]{1, 2, 3}).getFlavor();
            throw new AssertionError("three bytes have no flavor");
        } catch (FlavorVersionNotSupported expected) {
            assertTrue(expected.toString().endsWith("010203"));
        }
    }

    @Test
    public void hardwareVersionReadsTwoBytes() {
        assertEquals("1.2", new HardwareVersion(new byte[]{1, 2}).getVersionText());
        try {
            // Building or reading a three-byte HardwareVersion must throw. The exception text
            // holds the bytes as hex inside brackets, with a trailing space.
            new HardwareVersion(new byte[]{1, 2, 3}).getVersionText();
            throw new AssertionError("three bytes accepted");
        } catch (HardwareVersionUnexpectedLengthException expected) {
            assertTrue(expected.toString().contains("[010203 ]"));
        }
    }
}
