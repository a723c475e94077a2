/*
 * Parses a secure-messaging body into tagged payloads and writes them back. parse reads Seos data
 * objects one by one, maps each tag to a Tag constant and keeps the payloads in order. find
 * returns the first payload with a given tag. toByteArray concatenates each payload's serialized
 * form in that same order. The constructor copies the list and wraps it as unmodifiable, so later
 * changes to the caller's list do not reach the message.
 */
package app.ble;

import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The data objects of a secure-messaging body, in order.
 */
public final class SecureMessage {

    public enum Tag {
        CRYPTOGRAM(0x85), MAC(0x8E), LE(0x97), STATUS_WORD(0x99);

        private final int tagValue;

        Tag(int tagValue) {
            this.tagValue = tagValue;
        }

        public byte getTagValue() {
            // Narrowing cast: each of these values fits one byte, e.g. 0x8E becomes -114 as a
            // signed byte.
            return (byte) tagValue;
        }

        static Tag of(int tagValue) {
            for (Tag tag : values()) {
                if (tag.tagValue == tagValue) {
                    return tag;
                }
            }
            // Any tag outside the four listed stops parsing of the whole body; it is not skipped.
            throw new SeosException("Unexpected secure messaging tag " + Integer.toHexString(tagValue));
        }
    }

    private final List<KeyedPayload> payloads;

    public SecureMessage(List<KeyedPayload> payloads) {
        this.payloads = Collections.unmodifiableList(new ArrayList<>(payloads));
    }

    public static SecureMessage parse(byte[] data) {
        List<KeyedPayload> payloads = new ArrayList<>();
        SeosInputStream in = new SeosInputStream(data);
        for (SeosObject object = in.readObject(); object != null; object = in.readObject()) {
            payloads.add(KeyedPayload.withKeyAndData(Tag.of(object.seosTag().tag()), object.seosData()));
        }
        return new SecureMessage(payloads);
    }

    /**
     * @return the first payload with this tag, or null
     */
    public KeyedPayload find(Tag tag) {
        for (KeyedPayload payload : payloads) {
            if (payload.getKey() == tag) {
                return payload;
            }
        }
        return null;
    }

    public byte[] toByteArray() {
        FluentOutputStream out = new FluentOutputStream();
        for (KeyedPayload payload : payloads) {
            out.write(payload.serialize());
        }
        return out.toByteArray();
    }
}
