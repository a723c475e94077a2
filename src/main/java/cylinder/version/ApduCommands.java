/*
 * Collects fixed command byte sequences for cylinders, master devices, keys and cards, used to
 * read identifiers, versions and status. Cylinder commands are three bytes long and the others
 * four or five, so each array must be sent exactly as it stands.
 */
package cylinder.version;

public class ApduCommands {
    /**
     * The four cylinder commands differ only in their first byte.
     */
    public static final byte[] CYLINDER_GET_UID = new byte[]{(byte)0x00, (byte)0x90, (byte)0x00};
    public static final byte[] CYLINDER_GET_FIRST_VERSION = new byte[]{(byte)0x09, (byte)0x90, (byte)0x00};
    public static final byte[] CYLINDER_GET_SECOND_VERSION = new byte[]{(byte)0x0a, (byte)0x90, (byte)0x00};
    public static final byte[] CYLINDER_GET_HARDWARE_VERSION = new byte[]{(byte)0x0b, (byte)0x90, (byte)0x00};

    public static final byte[] MASTER_GET_VERSION = new byte[]{(byte)0x82, (byte)0x01, (byte)0x00,(byte)0x00, (byte)0x00};
    public static final byte[] MASTER_GET_APPLICATION_VERSION = new byte[]{(byte)0x82, (byte)0x02, (byte)0x00,(byte)0x00, (byte)0x00};
    public static final byte[] MASTER_GET_HARDWARE_VERSION = new byte[]{(byte)0x82, (byte)0x03, (byte)0x00,(byte)0x00, (byte)0x00};
    public static final byte[] KEY_GET_SECOND_VERSION = new byte[]{(byte)0x81, (byte)0x02, (byte)0x00,(byte)0x00, (byte)0x00};
    public static final byte[] KEY_GET_HARDWARE_VERSION = new byte[]{(byte)0x81, (byte)0x03, (byte)0x00,(byte)0x00};
    public static final byte[] KEY_GET_FIRST_VERSION = new byte[]{(byte)0x81, (byte)0x01, (byte)0x00,(byte)0x00, (byte)0x00};
    /**
     * Four bytes long, like the key hardware-version command.
     */
    public static final byte[] CARD_GET_STATUS = new byte[]{(byte)0x81, (byte)0x10, (byte)0x00,(byte)0x00};

    /**
     * The key boot commands are the master (boot) ones, and the card reads its hardware version
     * as the key does.
     */
    public static final byte[] KEY_BOOT_GET_APPLICATION_VERSION = new byte[]{(byte)0x82, (byte)0x02, (byte)0x00,(byte)0x00, (byte)0x00};
    public static final byte[] CARD_GET_HARDWARE_VERSION = new byte[]{(byte)0x81, (byte)0x03, (byte)0x00,(byte)0x00};
    public static final byte[] KEY_BOOT_GET_HARDWARE_VERSION = new byte[]{(byte)0x82, (byte)0x03, (byte)0x00,(byte)0x00, (byte)0x00};
    public static final byte[] KEY_BOOT_GET_VERSION = new byte[]{(byte)0x82, (byte)0x01, (byte)0x00,(byte)0x00, (byte)0x00};

}
