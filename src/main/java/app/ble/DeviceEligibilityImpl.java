package app.ble;

import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.DeviceEligibility;
import com.assaabloy.mobilekeys.api.DeviceEligibilityException;
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;
import com.assaabloy.mobilekeys.api.internal.statistics.ThunderhoofStatistics;

import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DeviceEligibilityImpl implements DeviceEligibility {

    private static final String DEFAULT_LABEL = StringDecoder.decodeByChar("", '\u008b', '\u0001');
    private static final ThunderhoofStatistics DEFAULT_STATISTICS = new ThunderhoofStatistics(Collections.emptyMap(), RssiSensitivity.NORMAL.name());
    private static final int DEFAULT_TIMEOUT_MS = 1 * 1000;

    private final boolean bleSupported;
    private final boolean nfcSupported;

    private final ThunderhoofStatistics statistics;

    private DeviceEligibilityImpl(ThunderhoofStatistics statistics, boolean bleSupported, boolean nfcSupported) {
        this.statistics = statistics;
        this.bleSupported = bleSupported;
        this.nfcSupported = nfcSupported;
    }

    public static DeviceEligibility createDefault(Context context) {
        boolean bleSupported = BleSupportHelper.supportsBle(context);
        boolean nfcSupported = NfcSupportHelper.supportsNfc(context);
        return new DeviceEligibilityImpl(DEFAULT_STATISTICS, bleSupported, nfcSupported);
    }

    /**
     * Builds the device description that is appended to the request path.
     *
     * @return device description
     */
    private static String getDeviceInfo() {
        return Build.MANUFACTURER + "" + Build.MODEL + "" + Build.VERSION.RELEASE + "" + StringDecoder.decodeByChar("", '\u0096', '\u0002');
    }

    public static DeviceEligibility fetchFromServer(final Context context) throws DeviceEligibilityException {
        final Codec codec = new DefaultTsmHttpClient(DEFAULT_TIMEOUT_MS, DEFAULT_TIMEOUT_MS, DEFAULT_TIMEOUT_MS);
        final String serverUrl = AppInfo.getServerUrl(context);
        return fetchFromUrl(context, codec, serverUrl);
    }

    public static DeviceEligibility fetchFromUrl(final Context context, final Codec codec, final String url) throws DeviceEligibilityException {
        boolean bleSupported = BleSupportHelper.supportsBle(context);
        boolean nfcSupported = NfcSupportHelper.supportsNfc(context);

        ApiResponse response;
        try {
            URL serverUrl = new URL(url);
            URI serverUri = new URI(serverUrl.getProtocol(), null, serverUrl.getHost(), serverUrl.getPort(), serverUrl.getPath() + getDeviceInfo(), null, null);
            response = codec.sendRequest(serverUri.toURL().toExternalForm(), StringDecoder.decodeByChar("", '3', '\u0001'), null, Codec.HttpMethod.POST);
        } catch (Exception ex) {
            throw new DeviceEligibilityException(StringDecoder.decodeByChar("", '\u000e', '\u0003'), ex);
        }

        if (!response.isSuccess()) {
            throw new DeviceEligibilityException(StringDecoder.decode("", 'o', 'Z', '\u0003') + response.getCode() + StringDecoder.decodeByChar("", '\u008d', '\0') + response.getMessage());
        }
        ThunderhoofStatistics statistics = ThunderhoofStatistics.fromJson(response.getMessage());
        return new DeviceEligibilityImpl(statistics, bleSupported, nfcSupported);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean bleVerified() {
        int verifiedOpeningTypes = verifiedBleOpeningTypes().size();
        int definedOpeningTypes = OpeningType.values().length;
        return verifiedOpeningTypes == definedOpeningTypes;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean nfcVerified() {
        return nfcSupported && statistics.supportsNfc();
    }

    /** {@inheritDoc} */
    @Override
    public final RssiSensitivity recommendedRssiSensitivity() {
        return statistics.rssiCompensation();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean supportsSeamless() {
        return verifiedBleOpeningTypes().contains(OpeningType.SEAMLESS);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean supportsTap() {
        return nfcVerified() || verifiedBleOpeningTypes().contains(OpeningType.PROXIMITY);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean supportsTwistAndGo() {
        return verifiedBleOpeningTypes().contains(OpeningType.MOTION);
    }

    /** {@inheritDoc} */
    @Override
    public final Set<OpeningType> verifiedBleOpeningTypes() {
        if (!bleSupported) {
            return Collections.emptySet();
        } else {
            Set<OpeningType> types = new HashSet<>();
            for (OpeningType openingType : OpeningType.values()) {
                if (statistics.supportsOpeningType(openingType)) {
                    types.add(openingType);
                }
            }
            return types;
        }
    }
}
