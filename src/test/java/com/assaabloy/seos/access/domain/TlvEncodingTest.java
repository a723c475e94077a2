/*
 * Checks BER-TLV handling. FluentOutputStream writes the length bytes, and a DataObject is encoded
 * and then read back through SeosInputStream. TlvContainer finds tags inside a constructed object
 * and refuses a value shorter than its declared length.
 */
package com.assaabloy.seos.access.domain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import org.junit.Test;

import app.ble.TlvContainer;

public class TlvEncodingTest {

    @Test
    public void berLengthsAndObjectsRoundTrip() {
        assertEquals("05", HexUtils.toHex(new FluentOutputStream().writeLength(5).toByteArray()));
        // From 128 up, a length takes a count byte first: 200 fits in one byte, giving 81 C8,
        // while 300 needs two, giving 82 01 2C.
        assertEquals("81C8", HexUtils.toHex(new FluentOutputStream().writeLength(200).toByteArray()));
        assertEquals("82012C", HexUtils.toHex(new FluentOutputStream().writeLength(300).toByteArray()));

        byte[] value = new byte[300];
        value[299] = 7;
        byte[] encoded = new DataObject(new SeosTag(0xFF06), value).tlvEncode();
        // The first ten hex digits are the tag bytes FF06 and the three length bytes for 300.
        // Setting the last value byte to 7 makes the round trip check the very end of the data.
        assertEquals("FF0682012C", HexUtils.toHex(encoded).substring(0, 10));
        SeosInputStream in = new SeosInputStream(encoded);
        SeosObject read = in.readObject();
        assertEquals(0xFF06, read.seosTag().tag());
        assertArrayEquals(value, read.seosData());
        assertNull(in.readObject());
    }

    @Test
    public void nestedTagsAreFoundAndTruncatedDataRefused() {
        // 7C holds seven bytes: tag 81 with the two bytes 0A0B, then tag 80 with the one byte 0C.
        TlvContainer tlv = TlvContainer.parse(HexUtils.toBytes("7C 07 81 02 0A0B 80 01 0C"));
        assertArrayEquals(HexUtils.toBytes("0A0B"), tlv.getValue(TlvContainer.CHALLENGE_TAG));
        assertTrue(tlv.containsTag(TlvContainer.ENCRYPTED_CERT_TAG));
        assertFalse(tlv.containsTag(TlvContainer.TAG_B));
        try {
            // This declares a length of 5, but only two value bytes follow.
            TlvContainer.parse(HexUtils.toBytes("8105 0102"));
            throw new AssertionError("truncated object accepted");
        } catch (SeosException expected) {
            // the declared length runs past the data
        }
    }
}
