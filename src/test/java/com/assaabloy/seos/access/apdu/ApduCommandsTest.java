/*
 * Checks that the APDU factory and command helpers build the expected ISO 7816-4 command bytes. It
 * also checks that response bytes split into data and a status word that maps to the StatusWord
 * constants, and that a 61xx status leads to a matching GET RESPONSE.
 */
package com.assaabloy.seos.access.apdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.SeosTag;

import org.junit.Test;

public class ApduCommandsTest {

    @Test
    public void commandsGiveTheExpectedApduBytes() {
        // SELECT by name: header 00 A4 04 00, then Lc 03 for the three AID bytes F00102, then Le
        // 00.
        assertEquals("00A4040003F0010200", SeosApduFactory.selectAidCommand(HexUtils.toBytes("F00102")).toString());
        assertEquals("8015010302060000", SeosApduFactory.listAdfCommand(true, true).toString());
        assertEquals("00CB3FFF03DF230000", Commands.getSeosObject(SeosObjects.OTP_COUNTER_VALUE).createCommand(null).toString());
        // Unlike the GET DATA above, this command has no trailing Le: it ends after Lc 03 and the
        // three data bytes FF0600.
        assertEquals("00DB3FFF03FF0600", Commands.putSeosObject(SeosObjects.dataObject(new SeosTag(0xFF06))).createCommand(null).toString());
        // Secure messaging and chaining bits set in CLA, Le forced to 00.
        assertEquals("1CDB3FFF00", SeosApduFactory.putDataCommand().copyWithoutData(true, true).toString());
        // The parser skips the space before the Le byte, as the output written without it shows.
        ApduCommand parsed = ApduCommand.parseHexString("80A5040003010203 00");
        assertEquals("80A504000301020300", parsed.toHexString());
        assertEquals(Byte.valueOf((byte) 0), parsed.getLe());
    }

    @Test
    public void statusWordsMapToTheirConstants() {
        ApduResult ok = ApduResult.parseHexString("01029000");
        assertTrue(ok.isValidStatus());
        assertSame(StatusWord.NO_ERROR, ok.status());
        assertEquals("0102", ok.dataToHexString());

        ApduResult notFound = ApduResult.parseHexString("6A82");
        assertSame(StatusWord.FILE_NOT_FOUND, notFound.status());
        assertTrue(notFound.isFileNotFoundStatus());
        assertTrue(notFound.isErrorStatus());
        assertFalse(notFound.hasData());

        // AB is the single data byte and 6110 is the status: 61 says more bytes remain and 10
        // gives their count, 16.
        ApduResult more = ApduResult.parseHexString("AB6110");
        assertTrue(more.isMoreDataStatus());
        assertFalse(more.isErrorStatus());
        assertEquals(StatusWord.BYTES_REMAINING, more.status());
        assertEquals("6110", more.status().toHexString());
        // GET RESPONSE asks for the count the card reported.
        assertEquals("00C0000010", SeosApduFactory.getResponseCommand(more.status()).toString());
    }
}
