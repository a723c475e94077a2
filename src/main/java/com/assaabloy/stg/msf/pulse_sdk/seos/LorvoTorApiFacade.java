/*
 * getInstance builds the facade once per process. Its constructor assembles an ApiConfiguration,
 * then initializes the LorvoTorApi singleton with it and with a scan configuration that has a
 * single tap trigger. Construction fails if initialization did not take, and package code then
 * reads the API or its LorvoTor through the two accessors.
 */
package com.assaabloy.stg.msf.pulse_sdk.seos;

import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.LorvoTor;
import com.assaabloy.mobilekeys.api.LorvoTorApi;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

/**
 * Process-wide holder of the configured LorvoTorApi, obtained through getInstance.
 */
public final class LorvoTorApiFacade {

    private static LorvoTorApiFacade instance;

    /**
     * Passed together with the tap trigger when the scan configuration is built.
     */
    private static final int LOCK_SERVICE_CODE = 1;
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APPLICATION_DESCRIPTION = "Acme Mobile Keys Example Implementation";

    private LorvoTorApi lorvoTorFactory;

    /**
     * Constructs and configures a {@link LorvoTorApiFacade} instance.
     *
     * @param context Application context
     */
    private LorvoTorApiFacade(final Context context) {
        Utils.printLog("test", "***LorvoTorApiFacade called ***");
        // NFC attempts with the screen off are enabled only when Build.MANUFACTURER equals
        // "samsung", ignoring case; transaction back-off is zero and the timeout is 5000.
        final ApiConfiguration config = new ApiConfiguration.Builder()
                .setApplicationId(APP_ID)
                .setApplicationDescription(APPLICATION_DESCRIPTION)
                .setNfcParameters(new NfcConfiguration.Builder()
                        .unsafe_setAttemptNfcWithScreenOff(Build.MANUFACTURER.equalsIgnoreCase("samsung"))
                        .setTransactionBackOff(0)
                        .setTimeout(5000)
                        .build())
                .build();

        lorvoTorFactory = LorvoTorApi.getInstance();
        lorvoTorFactory.initialize(context, config, new ScanConfiguration.Builder(
                new OpeningTrigger[]{
                        new TapOpeningTrigger(context)
                }, LOCK_SERVICE_CODE).build());

        // The exception leaves the constructor, so getInstance stores nothing and the next call
        // tries again.
        if (!lorvoTorFactory.isInitialized()) {
            throw new IllegalStateException();
        }
    }

    /**
     * Returns the shared instance, creating it on first use.
     *
     * @param context Application context
     * @return Singleton instance
     */
    public static synchronized LorvoTorApiFacade getInstance(final Context context) {
        // Because the method is synchronized, concurrent first calls create one instance; the
        // context passed on later calls is ignored.
        if (instance == null) {
            instance = new LorvoTorApiFacade(context);
        }

        return instance;
    }

    LorvoTorApi getLorvoTorApi() {
        return lorvoTorFactory;
    }


    LorvoTor getLorvoTorInstance() {
        return lorvoTorFactory.getLorvoTor();
    }


}
