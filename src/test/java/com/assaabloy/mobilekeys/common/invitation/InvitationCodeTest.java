/*
 * Checks that an InvitationCode formats, decodes and re-encodes through Base32 consistently and
 * carries its environment number, and that malformed codes and out-of-range environments are
 * refused.
 */
package com.assaabloy.mobilekeys.common.invitation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.common.tools.Base32;

import org.junit.Test;

public class InvitationCodeTest {

    @Test
    public void codeRoundTripsThroughBase32AndCarriesItsEnvironment() {
        InvitationCode code = new InvitationCode(3);
        String formatted = code.formatEncoded();

        assertTrue(formatted.matches("[^10IO-]{4}(-[^10IO-]{4}){3}"));
        assertTrue(InvitationCode.validateCodeFormat(formatted));
        byte[] raw = InvitationCode.decode(formatted);
        // Sixteen Base32 characters carry 16 × 5 = 80 bits, which is the 10 bytes decoded here.
        assertEquals(10, raw.length);
        assertEquals(code.encoded(), Base32.encode(raw));
        assertArrayEquals(raw, Base32.decode(Base32.encode(raw)));
        assertEquals(3, InvitationCode.environmentFromCode(code.encoded()));
        // The environment is read back from both the plain encoding and the hyphenated form.
        assertEquals(3, InvitationCode.environmentFromCode(formatted));
    }

    @Test
    public void malformedCodesAndEnvironmentsAreRejected() {
        assertFalse(InvitationCode.validateCodeFormat(""));
        assertFalse(InvitationCode.validateCodeFormat("ABCD-EFGH-JKLM"));
        assertFalse(InvitationCode.validateCodeFormat("ABCDE-FGH-JKLM-NPQR"));
        try {
            InvitationCode.decode("ABCD-EFGH");
            fail("decoded a three-part code");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // The environment must fit in 4 bits, so 16 is refused; 0 is refused separately below.
            new InvitationCode(16);
            fail("environment above 4 bits accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * The timeout fails the test if the constructor runs on for environment 0 instead of throwing.
     */
    @Test(timeout = 5000)
    public void environmentZeroIsRejectedInsteadOfSearchedForever() {
        try {
            new InvitationCode(0);
            fail("environment 0 accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
