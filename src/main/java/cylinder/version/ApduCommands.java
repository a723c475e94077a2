package cylinder.version;

/**
 * Callers must not modify these shared arrays, since every user of a constant would see the
 * change.
 */
public class ApduCommands {
    public static final byte[] APDU_COMMAND_A = new byte[]{(byte)0x00, (byte)0x90, (byte)0x00};
    public static final byte[] APDU_COMMAND_B = new byte[]{(byte)0x09, (byte)0x90, (byte)0x00};
    public static final byte[] APDU_COMMAND_C = new byte[]{(byte)0x0a, (byte)0x90, (byte)0x00};
    public static final byte[] APDU_COMMAND_D = new byte[]{(byte)0x0b, (byte)0x90, (byte)0x00};

    public static final byte[] APDU_COMMAND_E = new byte[]{(byte)0x82, (byte)0x01, (byte)0x00,(byte)0x00, (byte)0x00};
    public static final byte[] APDU_COMMAND_F = new byte[]{(byte)0x82, (byte)0x02, (byte)0x00,(byte)0x00, (byte)0x00};
    public static final byte[] APDU_COMMAND_G = new byte[]{(byte)0x82, (byte)0x03, (byte)0x00,(byte)0x00, (byte)0x00};
    public static final byte[] APDU_COMMAND_H = new byte[]{(byte)0x81, (byte)0x02, (byte)0x00,(byte)0x00, (byte)0x00};
    public static final byte[] APDU_COMMAND_I = new byte[]{(byte)0x81, (byte)0x03, (byte)0x00,(byte)0x00};
    public static final byte[] APDU_COMMAND_J = new byte[]{(byte)0x81, (byte)0x01, (byte)0x00,(byte)0x00, (byte)0x00};
    public static final byte[] APDU_COMMAND_K = new byte[]{(byte)0x81, (byte)0x10, (byte)0x00,(byte)0x00};

    /**
     * L, M, N and O hold the same bytes as F, I, G and E.
     */
    public static final byte[] APDU_COMMAND_L = new byte[]{(byte)0x82, (byte)0x02, (byte)0x00,(byte)0x00, (byte)0x00};
    public static final byte[] APDU_COMMAND_M = new byte[]{(byte)0x81, (byte)0x03, (byte)0x00,(byte)0x00};
    public static final byte[] APDU_COMMAND_N = new byte[]{(byte)0x82, (byte)0x03, (byte)0x00,(byte)0x00, (byte)0x00};
    public static final byte[] APDU_COMMAND_O = new byte[]{(byte)0x82, (byte)0x01, (byte)0x00,(byte)0x00, (byte)0x00};

}
