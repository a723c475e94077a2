/*
 * Checks that two SessionSecureChannel instances built alike stay in step: the terminal's wrapped
 * command matches the card's byte for byte, and a response the card encrypts and MACs is accepted
 * and decrypted by the terminal. A response with one byte changed, or checked against a different
 * status word, is refused with SeosException.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.util.SeosException;

import org.junit.Test;

public class SessionSecureChannelTest {

    /**
     * Both sides are built from identical arguments, so channels made here produce the same bytes
     * for the same sequence of calls.
     */
    private static SessionSecureChannel channel() {
        return new SessionSecureChannel(EncryptionAlgorithm.AES_128, new SymmetricKey(HexUtils.toBytes("000102030405060708090A0B0C0D0E0F")),
                new SymmetricKey(HexUtils.toBytes("F0E0D0C0B0A090807060504030201000")), null, null, new byte[16]);
    }

    /** What the card sends back: the cryptogram of {@code data} with its MAC over cryptogram and status word. */
    private static byte[] cardResponse(SessionSecureChannel card, byte[] data, StatusWord status) {
        ApduCommand header = ApduCommand.parseHexString("00000000");
        card.wrapApdu(header, new byte[0], null); // advances the card's counter past the command to the response
        byte[] cryptogram = KeyedPayload.withKeyAndData(SecureMessage.Tag.CRYPTOGRAM, card.encrypt(data)).serialize();
        // The status word goes into the MAC but not into the returned bytes; handleResponse gets
        // it as a separate argument, so the status it is given must match the one MACed here.
        byte[] statusObject = KeyedPayload.withKeyAndData(SecureMessage.Tag.STATUS_WORD, status.toBytes()).serialize();
        byte[] mac = card.computeMac(HexUtils.toBytes(HexUtils.toHex(cryptogram) + HexUtils.toHex(statusObject)));
        return HexUtils.toBytes(HexUtils.toHex(cryptogram) + HexUtils.toHex(KeyedPayload.withKeyAndData(SecureMessage.Tag.MAC, mac).serialize()));
    }

    @Test
    public void wrapsAndUnwrapsWithMacChecked() {
        SessionSecureChannel terminal = channel();
        SessionSecureChannel card = channel();
        ApduCommand header = ApduCommand.parseHexString("0CCB3FFF00");
        byte[] wrapped = terminal.wrapApdu(header, HexUtils.toBytes("DF2300"), (byte) 0).toByteArray();
        assertArrayEquals(wrapped, card.wrapApdu(header, HexUtils.toBytes("DF2300"), (byte) 0).toByteArray());
        // cryptogram (one padded block), Le, 8-byte MAC
        assertEquals("8510", HexUtils.toHex(wrapped).substring(0, 4));
        // Offset 36 skips 4 hex digits of tag and length and 32 of the 16-byte cryptogram, landing
        // on the Le object and the MAC tag.
        assertEquals("9701008E08", HexUtils.toHex(wrapped).substring(36, 46));

        byte[] response = cardResponse(card, HexUtils.toBytes("DF23020102"), StatusWord.NO_ERROR);
        SecureMessage message = SecureMessage.parse(response);
        terminal.handleResponse(message, StatusWord.NO_ERROR);
        assertArrayEquals(HexUtils.toBytes("DF23020102"), terminal.decrypt(message.find(SecureMessage.Tag.CRYPTOGRAM).getData()));
    }

    @Test
    public void changedByteOrStatusIsRefused() {
        byte[] response = cardResponse(channel(), HexUtils.toBytes("0102"), StatusWord.NO_ERROR);
        byte[] changed = response.clone();
        // Byte 3 lies inside the cryptogram, after its tag and length bytes.
        changed[3] ^= 1;
        for (Object[] attempt : new Object[][]{{changed, StatusWord.NO_ERROR}, {response, StatusWord.FILE_NOT_FOUND}}) {
            SessionSecureChannel terminal = channel();
            // Each terminal wraps one command first, matching the one command cardResponse wrapped
            // on the card's channel, so only the forgery can cause the refusal.
            terminal.wrapApdu(ApduCommand.parseHexString("00000000"), new byte[0], null);
            try {
                terminal.handleResponse(SecureMessage.parse((byte[]) attempt[0]), (StatusWord) attempt[1]);
                fail("forged response accepted");
            } catch (SeosException expected) {
                // MAC mismatch
            }
        }
    }
}
