package app.ble;

import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;

import java.util.HashMap;
import java.util.Map;

/**
 * The data objects of a BER-TLV body by tag, nested ones included (the first of a tag counts).
 */
public final class TlvContainer {

    public static final SeosTag AUTHENTICATION_TEMPLATE_TAG = new SeosTag(0x7C);
    public static final SeosTag ENCRYPTED_CERT_TAG = new SeosTag(0x80);
    public static final SeosTag CHALLENGE_TAG = new SeosTag(0x81);
    public static final SeosTag TAG_A = CHALLENGE_TAG;
    public static final SeosTag TAG_B = new SeosTag(0x82);
    public static final SeosTag TAG_C = ENCRYPTED_CERT_TAG;

    private final Map<SeosTag, byte[]> values = new HashMap<>();

    private TlvContainer() {
    }

    public static TlvContainer parse(byte[] data) {
        TlvContainer container = new TlvContainer();
        container.read(data);
        return container;
    }

    private void read(byte[] data) {
        SeosInputStream in = new SeosInputStream(data);
        for (SeosObject object = in.readObject(); object != null; object = in.readObject()) {
            if (!values.containsKey(object.seosTag())) {
                values.put(object.seosTag(), object.seosData());
            }
            // Bit 6 of the first tag byte marks a constructed object, whose value is more objects.
            if ((object.seosTag().toBytes()[0] & 0x20) != 0) {
                read(object.seosData());
            }
        }
    }

    /**
     * @return the value, or null when the tag is absent
     */
    public byte[] getValue(SeosTag tag) {
        byte[] value = values.get(tag);
        return value == null ? null : value.clone();
    }

    public boolean containsTag(SeosTag tag) {
        return values.containsKey(tag);
    }

    public boolean hasTag(SeosTag tag) {
        return containsTag(tag);
    }
}
