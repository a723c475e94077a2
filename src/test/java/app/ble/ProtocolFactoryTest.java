/*
 * Checks that createCipher under TAG_15 accepts key sizes 128, 192 and 256 and refuses 64 with
 * reason 1, and that a part of page 0 taken from offset 12 covers the remaining 500 bytes.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ProtocolFactoryTest {

    @Test
    public void aesKeysTakeTheirThreeSizesAndRefuseOthersWithCodeOne() {
        for (short size : new short[] {128, 192, 256}) {
            // readShort gives back the size the cipher was created with.
            assertEquals(size, ProtocolFactory.createCipher(ProtocolFactory.TAG_15, size, false).readShort());
        }
        try {
            ProtocolFactory.createCipher(ProtocolFactory.TAG_15, (short) 64, false);
            fail();
        } catch (ErrorReporter e) {
            assertEquals(1, e.getReason());
        }
    }

    @Test
    public void aPagePartFromAnOffsetIsTheRestOfThePage() {
        // Page 0 is the small page, 512 bytes.
        assertEquals(500, new PagedBuffer((short) 1).encryptPart((short) 0, (short) 12, new byte[512]));
    }
}
