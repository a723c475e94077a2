package app.ble;

import com.assaabloy.seos.access.domain.SeosTag;

import org.bouncycastle.util.encoders.Hex;

import java.util.Arrays;

/**
 * The endpoint's environment data object: the environment code in the first byte, the Seos id
 * after it. An endpoint without that data is not personalized.
 */
public final class EnvironmentData {

    public static final SeosTag ENVIRONMENT_DATA_ID = new SeosTag(0xDE);

    public static final EnvironmentData EMPTY = new EnvironmentData(0, null);

    private final int code;
    private final String seosId;

    private EnvironmentData(int code, String seosId) {
        this.code = code;
        this.seosId = seosId;
    }

    public static EnvironmentData fromSeosData(byte[] seosData) {
        if (seosData == null || seosData.length < 2) {
            return EMPTY;
        }
        return new EnvironmentData(seosData[0] & 0xFF, Hex.toHexString(Arrays.copyOfRange(seosData, 1, seosData.length)));
    }

    public int getCode() {
        return code;
    }

    public String getSeosId() {
        return seosId;
    }

    public boolean isPersonalized() {
        return seosId != null;
    }
}
