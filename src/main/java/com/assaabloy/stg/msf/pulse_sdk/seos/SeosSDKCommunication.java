package com.assaabloy.stg.msf.pulse_sdk.seos;

import android.content.Context;

import com.assaabloy.mobilekeys.api.LorvoTor;
import com.assaabloy.mobilekeys.api.LorvoTorApi;
import com.assaabloy.mobilekeys.api.LorvoTorCallback;
import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.stg.msf.pulse_sdk.StringResources;
import com.assaabloy.stg.msf.pulse_sdk.listeners.EndPointListener;
import com.assaabloy.stg.msf.pulse_sdk.model.PandoraReadTagStatus;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.EnabledHolder;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.FlagHolder;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.ValueHolder;
import com.assaabloy.stg.msf.pulse_sdk.seos.diagnostics.DiagnosticReader;
import com.assaabloy.stg.msf.pulse_sdk.storage.PreferenceHelper;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * The device SDK's bridge to the key SDK: endpoint setup and updates, the setup card (the mobile
 * key the cylinder reads), the reader session that answers the cylinder's commands, and the data
 * the cylinder leaves on the key. Outcomes are posted on the default EventBus: OnSeosSetup (setup
 * done or failed), FlagHolder (setup card arrived), ValueHolder (failure text), EnabledHolder (setup
 * card removed). The key SDK's objects are created when a key operation first needs them.
 */
public class SeosSDKCommunication {

    private static final String TAG = SeosSDKCommunication.class.getSimpleName();
    /**
     * Tag of the result the cylinder writes on the key at the end of its configuration.
     */
    private static final int CONFIGURATION_RESULT_TAG = 0xFF06;
    /**
     * Tag of the cylinder's audit trail on the key: 8-byte records, time in seconds (4 bytes, big
     * endian, UTC), credential number (2 bytes), access result (1 byte), reason (1 byte).
     */
    private static final int AUDIT_TRAIL_TAG = 0xDA;
    private static final int AUDIT_RECORD_LENGTH = 8;
    private static final int[] ACCESS_RESULTS = {StringResources.text_access_grant,
            StringResources.text_access_denied, StringResources.text_access_failed_unlock,
            StringResources.text_access_lock_jammed, StringResources.text_access_tampering,
            StringResources.text_access_battery_low, StringResources.text_access_battery_replaced,
            StringResources.text_access_blocklisted, StringResources.text_access_blocklist_full,
            StringResources.text_access_system_event, StringResources.text_access_internal_error};
    private static final int[] REASONS = {StringResources.text_access_reason_zero,
            StringResources.text_access_reason_zero_one, StringResources.text_access_reason_zero_two,
            StringResources.text_access_reason_zero_three, StringResources.text_access_reason_zero_four,
            StringResources.text_access_reason_zero_five, StringResources.text_access_reason_zero_six,
            StringResources.text_access_reason_zero_seven};

    private final Context context;
    private final EventBus eventBus = EventBus.getDefault();
    private LorvoTorApiFacade lorvoTorApiFacade;
    private DiagnosticReader diagnosticReader;
    private ReaderSession readerSession;
    private EndPointListener endPointListener;

    public SeosSDKCommunication(Context context) {
        this.context = context;
    }

    private LorvoTorApiFacade getLorvoTorApiFacade() {
        if (lorvoTorApiFacade == null) {
            lorvoTorApiFacade = LorvoTorApiFacade.getInstance(context);
        }
        return lorvoTorApiFacade;
    }

    public LorvoTorApi getLorvoTorApi() {
        return getLorvoTorApiFacade().getLorvoTorApi();
    }

    public LorvoTor getLorvoTor() {
        return getLorvoTorApiFacade().getLorvoTorInstance();
    }

    /**
     * The endpoint's id at the TSM; empty while the endpoint setup has not completed.
     */
    public String getTsmId() throws LorvoTorException {
        if (!PreferenceHelper.getInstance(context).isSdkInitialized()) {
            return "";
        }
        return getLorvoTor().getEndpointInfo().getSeosId();
    }

    public void setEndPointListener(EndPointListener endPointListener) {
        this.endPointListener = endPointListener;
    }

    /**
     * Sets up the endpoint with the invitation code. On success the SDK is marked initialized and
     * the endpoint listener asked for the endpoint id.
     */
    public void startSeosSetup(String code) {
        LorvoTor lorvoTor;
        try {
            lorvoTor = getLorvoTor();
        } catch (Exception exception) {
            // the key SDK could not be created (its guard stops at a hidden name): the setup fails
            Utils.printLog(TAG, "endpointSetup failed: " + exception);
            eventBus.post(new OnSeosSetup(false));
            return;
        }
        lorvoTor.endpointSetup(new LorvoTorCallback() {
            @Override
            public void handleLorvoTorTransactionCompleted() {
                PreferenceHelper.getInstance(context).setSdkInitialized(true);
                if (endPointListener != null) {
                    endPointListener.getEndPointId(context);
                }
                eventBus.post(new OnSeosSetup(true));
            }

            @Override
            public void handleLorvoTorTransactionFailed(LorvoTorException exception) {
                Utils.printLog(TAG, "endpointSetup failed: " + exception);
                eventBus.post(new OnSeosSetup(false));
            }
        }, code);
    }

    /**
     * Fetches the setup card the server issued: FlagHolder when it is on the key, else ValueHolder.
     */
    public void callEndpointUpdate() {
        LorvoTor lorvoTor;
        try {
            lorvoTor = getLorvoTor();
        } catch (Exception e) {
            // The key SDK could not be had: reported as a failed update.
            eventBus.post(new ValueHolder(e.getMessage()));
            return;
        }
        lorvoTor.endpointUpdate(new LorvoTorCallback() {
            @Override
            public void handleLorvoTorTransactionCompleted() {
                try {
                    if (isSetUpCardPresent()) {
                        eventBus.post(new FlagHolder(true));
                    } else {
                        eventBus.post(new ValueHolder(""));
                    }
                } catch (LorvoTorException e) {
                    eventBus.post(new ValueHolder(e.getMessage()));
                }
            }

            @Override
            public void handleLorvoTorTransactionFailed(LorvoTorException exception) {
                eventBus.post(new ValueHolder(exception.getMessage()));
            }
        });
    }

    /**
     * Brings the endpoint up to date after a setup card was revoked; EnabledHolder(true) tells that
     * the card is gone from the key.
     */
    public void endPointUpdateAfterKeyRevoked() {
        LorvoTor lorvoTor;
        try {
            lorvoTor = getLorvoTor();
        } catch (Exception e) {
            eventBus.post(new EnabledHolder(false));
            return;
        }
        lorvoTor.endpointUpdate(new LorvoTorCallback() {
            @Override
            public void handleLorvoTorTransactionCompleted() {
                try {
                    eventBus.post(new EnabledHolder(!isSetUpCardPresent()));
                } catch (LorvoTorException e) {
                    eventBus.post(new EnabledHolder(false));
                }
            }

            @Override
            public void handleLorvoTorTransactionFailed(LorvoTorException exception) {
                eventBus.post(new EnabledHolder(false));
            }
        });
    }

    public void updateforFailedsetupcard(String status) {
        eventBus.post(new ValueHolder(status));
    }

    public boolean isSetUpCardPresent() throws LorvoTorException {
        return !getLorvoTor().listLorvoTor().isEmpty();
    }

    /**
     * Opens the reader session through which the cylinder's commands are answered; a failure is
     * posted as ValueHolder.
     */
    public void setReaderSessionForExternalClass() {
        try {
            readerSession = getLorvoTor().openReaderSession();
        } catch (LorvoTorException e) {
            Utils.printLog(TAG, "openReaderSession failed: " + e);
            eventBus.post(new ValueHolder(e.getMessage()));
        }
    }

    public void closeReaderSession() {
        if (readerSession != null) {
            readerSession.close();
            readerSession = null;
        }
    }

    public ApduResult getResponseFromSEOSForPandora(ApduCommand apduCommand) {
        return readerSession.process(apduCommand);
    }

    /**
     * Opens a session on the key's application, after selecting the global data file, as
     * UpdaterDataReader does.
     */
    public Session getSessionParameters(MobileKeyIdentifier mobileKeyIdentifier) throws LorvoTorException {
        getLorvoTor().openSeosAccessApiSession(new SessionParameters.Builder().setSelection(Select.selectGdf()).setPrivacyKeyset(new GenesisPrivacyKeyset()).build()).close();
        return getLorvoTor().openSeosAccessApiSession(new SessionParameters.Builder().setSelection(Select.extendedSelectAdf(mobileKeyIdentifier.oid())).setPrivacyKeyset(new GenesisPrivacyKeyset()).build());
    }

    /**
     * Reads a tag of the first mobile key; null without a key or data.
     */
    private byte[] readTag(int tag) throws LorvoTorException {
        List<MobileKey> mobileKeys = getLorvoTor().listLorvoTor();
        if (mobileKeys.isEmpty()) {
            return null;
        }
        Session session = getSessionParameters(mobileKeys.get(0).getIdentifier());
        try {
            CommandResult<SeosObject> result = session.execute(Commands.getSeosObject(SeosObjects.dataObject(new SeosTag(tag))));
            return result.hasResponseData() ? ((DataObject) result.responseData()).seosData() : null;
        } finally {
            session.close();
        }
    }

    /**
     * True when the cylinder has left its configuration result on the key.
     */
    public boolean readSeosTagForPandoraConfiguration() throws LorvoTorException {
        byte[] result = readTag(CONFIGURATION_RESULT_TAG);
        return new PandoraReadTagStatus(result != null && result.length > 0).isPandoraConfigurationDone();
    }

    public int getTotalEvents() throws LorvoTorException {
        return getAuditTrails().size();
    }

    /**
     * The audit trail the cylinder left on the key, one row per event: date, time, credential
     * number, access result, reason.
     */
    public List<List<String>> getAuditTrails() throws LorvoTorException {
        byte[] data = readTag(AUDIT_TRAIL_TAG);
        List<List<String>> rows = new ArrayList<>();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i = 0; data != null && i + AUDIT_RECORD_LENGTH <= data.length; i += AUDIT_RECORD_LENGTH) {
            long seconds = ((data[i] & 0xFFL) << 24) | ((data[i + 1] & 0xFF) << 16) | ((data[i + 2] & 0xFF) << 8) | (data[i + 3] & 0xFF);
            Date when = new Date(seconds * 1000);
            int credential = ((data[i + 4] & 0xFF) << 8) | (data[i + 5] & 0xFF);
            int access = data[i + 6] & 0xFF;
            rows.add(Arrays.asList(date.format(when), time.format(when), String.valueOf(credential),
                    context.getString(access < ACCESS_RESULTS.length ? ACCESS_RESULTS[access] : StringResources.text_access_na),
                    context.getString(reason(data[i + 7] & 0xFF))));
        }
        return rows;
    }

    private static int reason(int code) {
        switch (code) {
            case 0x80:
                return StringResources.text_access_reason_eighty;
            case 0x82:
                return StringResources.text_access_reason_eighty_two;
            case 0x83:
                return StringResources.text_access_reason_eighty_three;
            case 0x87:
                return StringResources.text_access_reason_eighty_seven;
            default:
                return code < REASONS.length ? REASONS[code] : StringResources.text_access_empty;
        }
    }

    private DiagnosticReader getDiagnosticReader() {
        if (diagnosticReader == null) {
            diagnosticReader = new DiagnosticReader(context);
        }
        return diagnosticReader;
    }

    public List<String> getReadDiagnostics(SeosSDKCommunication seosCommunication) throws LorvoTorException {
        return getDiagnosticReader().readDiagnostics(seosCommunication);
    }

    /**
     * Hex of the diagnostic data last read; empty before the first read.
     */
    public String getTag() {
        return diagnosticReader == null ? "" : diagnosticReader.getDiagnosticData();
    }
}
