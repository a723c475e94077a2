/*
 * Pairs a SecureMessage tag with a data buffer and encodes them as tag value, then length, then
 * data. The data array passes through ArrayUtils.copy both on construction and in getData.
 */
package app.ble;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

public class KeyedPayload {

    private final SecureMessage.Tag key;
    private final byte[] data;

    public KeyedPayload(SecureMessage.Tag key, byte[] data) {
        this.key = key;
        this.data = ArrayUtils.copy(data);
    }

    public static KeyedPayload withKey(SecureMessage.Tag key) {
        return new KeyedPayload(key, new byte[0]);
    }

    public static KeyedPayload withKeyAndData(SecureMessage.Tag key, byte[] data) {
        return new KeyedPayload(key, data);
    }

    public int getDataLength() {
        // Measures the whole serialized encoding, tag and length field included, not just the data
        // array.
        return serialize().length;
    }

    public byte[] getData() {
        return ArrayUtils.copy(data);
    }

    public SecureMessage.Tag getKey() {
        return key;
    }

    /**
     * Layout is tag, length, data, and getDataLength relies on this same encoding.
     */
    public byte[] serialize() {
        return new FluentOutputStream()
                .write(key.getTagValue())
                .writeLength(data.length)
                .write(data)
                .toByteArray();
    }

    @Override
    public String toString() {
        return key.name() + " " + HexUtils.toHex(data);
    }
}
