/*
 * Checks Transform as a digest engine. Ids 1 to 4 each hash the ASCII bytes of "abc" to the
 * expected SHA-1, MD5, RIPEMD-160 and SHA-256 values, and id 5 fails with an ErrorReporter whose
 * reason is 3.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class TransformTest {

    private static String digestOfAbc(byte id) {
        Transform transform = Transform.create(id, false);
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        // getMode() serves as the digest length in bytes (20 for id 1, whose expected value has 40
        // hex digits), and the length that encryptBlock returns must match it.
        byte[] out = new byte[transform.getMode()];
        // The input is split across two calls, "a" through processBlock and then "bc" through
        // encryptBlock, which writes the finished digest, so both calls must feed the same running
        // hash.
        transform.processBlock(abc, (short) 0, (short) 1);
        short length = transform.encryptBlock(abc, (short) 1, (short) 2, out, (short) 0);
        assertEquals(out.length, length);
        return Hex.toHexString(out);
    }

    @Test
    public void idsOneToFourDigestWithSha1Md5Ripemd160AndSha256() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", digestOfAbc((byte) 1));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", digestOfAbc((byte) 2));
        assertEquals("8eb208f7e05d987a9b044a8e98c6b087f15a0bfc", digestOfAbc((byte) 3));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", digestOfAbc((byte) 4));
    }

    @Test
    public void anyOtherIdReportsCodeThree() {
        try {
            Transform.create((byte) 5, false);
            fail();
        } catch (ErrorReporter e) {
            assertEquals(3, e.getReason());
        }
    }
}
