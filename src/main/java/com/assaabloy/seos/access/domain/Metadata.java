/*
 * Decodes an application's metadata object into a tag-to-value map once, in the constructor.
 * Fields are read on demand as strict UTF-8 text or as UTC calendar dates. The named getters cover
 * tags 0x80 to 0x88, while additionalField and additionalFieldAsString reach any tag, including
 * those. SeosInputStream creates this object for tag 0x70, and Commands.listAdf attaches it to the
 * preceding OID.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.util.SeosException;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Descriptive fields of an application (tag 0x70): texts in UTF-8, dates as 4-byte seconds since
 * 1970 (UTC). Any field can be read by its tag.
 */
public final class Metadata extends SeosObject {

    public static final SeosTag TAG = new SeosTag(0x70);

    private static final int LABEL = 0x80;
    private static final int TYPE = 0x81;
    private static final int ISSUER = 0x82;
    private static final int CARD_NUMBER = 0x83;
    private static final int EXTERNAL_ID = 0x84;
    private static final int BEGIN_DATE = 0x85;
    private static final int END_DATE = 0x86;
    private static final int CONFIG_URL = 0x87;
    private static final int READBACK_URL = 0x88;

    /**
     * The map is keyed by the full inner tag, and a repeated tag keeps its last value.
     */
    private final Map<Integer, byte[]> fields = new HashMap<>();

    Metadata(byte[] value) {
        super(TAG, value);
        SeosInputStream in = new SeosInputStream(value);
        for (SeosObject field = in.readObject(); field != null; field = in.readObject()) {
            fields.put(field.seosTag().tag(), field.seosData());
        }
    }

    public byte[] additionalField(int tag) {
        byte[] field = fields.get(tag);
        // Returning a copy keeps callers from changing the stored field; a missing tag gives null.
        return field == null ? null : field.clone();
    }

    /**
     * @throws SeosException if the field is not valid UTF-8
     */
    public String additionalFieldAsString(int tag) {
        byte[] field = fields.get(tag);
        if (field == null) {
            return null;
        }
        try {
            // REPORT makes malformed bytes throw instead of being replaced, so bad text surfaces
            // as a SeosException rather than as altered characters.
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(field)).toString();
        } catch (CharacterCodingException e) {
            throw new SeosException(e);
        }
    }

    private Calendar date(int tag) {
        byte[] field = fields.get(tag);
        if (field == null) {
            return null;
        }
        // A long holds the seconds so that a 4-byte value with its top bit set stays positive; for
        // example, 00 00 00 3C gives 60 seconds, which is 60000 ms after the epoch start.
        long seconds = 0;
        for (byte b : field) {
            seconds = (seconds << 8) | (b & 0xFF);
        }
        // Each call builds a new calendar in UTC, so callers may change it freely; a missing field
        // gives null.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar;
    }

    public String label() {
        return additionalFieldAsString(LABEL);
    }

    public String type() {
        return additionalFieldAsString(TYPE);
    }

    public String issuer() {
        return additionalFieldAsString(ISSUER);
    }

    public String cardNumber() {
        return additionalFieldAsString(CARD_NUMBER);
    }

    public String externalId() {
        return additionalFieldAsString(EXTERNAL_ID);
    }

    public Calendar beginDate() {
        return date(BEGIN_DATE);
    }

    public Calendar endDate() {
        return date(END_DATE);
    }

    public String configUrl() {
        return additionalFieldAsString(CONFIG_URL);
    }

    public String readbackUrl() {
        return additionalFieldAsString(READBACK_URL);
    }
}
