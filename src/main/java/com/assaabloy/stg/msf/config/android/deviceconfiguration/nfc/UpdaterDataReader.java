/*
 * Reads the result that an updater device leaves on a Seos mobile key after an HCE exchange, and
 * turns it into a Toggle event for the configuration wizard. When the HCE session closes, it picks
 * a Seos tag and opens a session on the first mobile key that the SDK's LorvoTor lists. It then
 * fetches that tag's data object and decodes it as a ResultPayload. A successful result posts
 * Toggle(true). A failed result, null data, a decode error other than end-of-stream, or a
 * LorvoTorException posts Toggle(false). Both reading methods are synchronized on the instance, so
 * only one tag read runs at a time.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration.nfc;

import android.util.Log;

import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.mobilekeys.api.LorvoTor;
import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.application.ConfigApplication;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.ConfigurationWizardFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;
import com.assaabloy.stg.msf.pulse_sdk.model.credential.Toggle;
import com.assaabloy.stg.setupcard.v1.result.ResultPayload;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdaterDataReader implements HceConnectionListener {
    private static final Logger log = LoggerFactory.getLogger(UpdaterDataReader.class);
    private final ConfigurationWizardFragment eventTarget;
    private final LocksUpdatersDto lockUpdaters;
    private final LorvoTor lorvoTor;
    private final String operation;
    private final boolean reconfigure;

    public UpdaterDataReader(ConfigurationWizardFragment eventTarget, boolean reconfigure, String operation, LocksUpdatersDto lockUpdaters) {
        this.eventTarget = eventTarget;
        this.reconfigure = reconfigure;
        this.operation = operation;
        this.lockUpdaters = lockUpdaters;
        // The LorvoTor is fetched from the SDK singleton once, here, and reused for every later
        // read.
        this.lorvoTor = PulseSdkBuilder.getInstance().getSeosCommunication().getLorvoTor();
    }

    private void decodeReceivedData(byte[] data) {
        try {
            if (data != null) {
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                ResultPayload resultPayload = new ResultPayload();
                resultPayload.decode(byteArrayInputStream, true);
                Log.e("NFC:22", "" + resultPayload);
                if (resultPayload.getResult().success) {
                    Log.e("NFC:HCEListener", "decodeReceivedDataFromUpdater:true");
                    this.eventTarget.onEventMainThread(new Toggle(true));
                    return;
                }
                Log.e("NFC:HCEListener", "decodeReceivedDataFromUpdater:else:false");
                this.eventTarget.onEventMainThread(new Toggle(false));
                return;
            }
            Log.e("NFC:", "decodeReceivedDataFromUpdater:null:false");
            this.eventTarget.onEventMainThread(new Toggle(false));
        } catch (IOException e) {
            Log.e("NFC:", "decodeReceivedDataFromUpdater:exception:false");
            // A truncated payload is only logged and posts no event at all, so the wizard gets no
            // Toggle in that case. Every other IOException counts as a failure.
            if (e instanceof EOFException) {
                Log.e("NFC:", "decodeReceivedDataFromUpdater:EOF");
            } else {
                this.eventTarget.onEventMainThread(new Toggle(false));
            }
        }
    }

    private boolean isAperio() {
        LocksUpdatersDto locksUpdatersDto = this.lockUpdaters;
        // A null device yields false. The configuration type is compared to "APERIO" ignoring
        // case.
        return locksUpdatersDto != null && locksUpdatersDto.getConfigurationType().equalsIgnoreCase("APERIO");
    }

    // Selects the GDF first, then opens the session on the key's ADF.
    public Session openSession(MobileKeyIdentifier mobileKeyIdentifier) throws LorvoTorException {
        // The GDF session is closed at once. Only the ADF session is returned, and the caller owns
        // it and must close it.
        this.lorvoTor.openSeosAccessApiSession(new SessionParameters.Builder().setSelection(Select.selectGdf()).setPrivacyKeyset(new GenesisPrivacyKeyset()).build()).close();
        return this.lorvoTor.openSeosAccessApiSession(new SessionParameters.Builder().setSelection(Select.extendedSelectAdf(mobileKeyIdentifier.oid())).setPrivacyKeyset(new GenesisPrivacyKeyset()).build());
    }

    public synchronized void readUpdaterTag() throws LorvoTorException {
        byte[] readTagData;
        // Aperio devices that are being reconfigured report on a different tag
        SeosTag seosTag = new SeosTag(65286);
        // The second tag is chosen when the constructor flag is set, or when the operation text
        // matches the localized reconfigure_device string ignoring case. Non-Aperio devices always
        // use the first tag.
        if (isAperio() && (this.reconfigure || this.operation.equalsIgnoreCase(ConfigApplication.getContext().getString(R.string.reconfigure_device)))) {
            seosTag = new SeosTag(65287);
        }
        readTagData = readTagData(seosTag);
        // A null read means no key was listed or no response data came back. In that case no event
        // is posted here, so the wizard hears nothing from this path.
        if (readTagData != null) {
            onDataReceived(readTagData);
        }
    }

    public void onDataReceived(byte[] data) {
        decodeReceivedData(data);
    }

    public synchronized byte[] readTagData(SeosTag seosTag) throws LorvoTorException {
        // With no mobile key listed, the method returns null without opening any session.
        // Otherwise only the first listed key is used.
        boolean isEmpty = this.lorvoTor.listLorvoTor().isEmpty();
        byte[] tagData = null;
        if (!isEmpty) {
            MobileKeyIdentifier identifier = this.lorvoTor.listLorvoTor().get(0).getIdentifier();
            Session session = null;
            try {
                session = openSession(identifier);
                session.isOpen();
                Command seosObject = Commands.getSeosObject(SeosObjects.dataObject(seosTag));
                log.debug(String.format("Command: %s", seosObject.toString()));
                CommandResult execute = session.execute(seosObject);
                if (execute.hasResponseData()) {
                    // The response is cast to DataObject and its Seos payload becomes the result.
                    // The session is closed right after this extraction.
                    tagData = ((DataObject) execute.responseData()).seosData();
                    session.close();
                    log.debug(String.format("Data from updater against tag " + seosTag + "=== %s", Hex.toHexString(tagData)));
                    log.debug(String.format("Status of data received from tag=== %s", execute.status()));
                    log.debug(String.format("StatusWord of data received from tag=== %s", execute.statusWord()));
                } else {
                    log.debug(String.format("No data found %s", new Object[]{null}));
                }
                if (session == null) {
                    return tagData;
                }
            } catch (Exception unused) {
                if (session == null) {
                    return tagData;
                }
            } catch (Throwable th) {
                if (session != null) {
                    session.close();
                }
                throw th;
            }
            session.close();
        }
        return tagData;
    }

    @Override
    public void onHceSessionClosed(int reason) {
        Log.e("NFC:", "onHceSessionClosed");
        try {
            // The close reason is not examined, so every HCE session end triggers a tag read.
            readUpdaterTag();
        } catch (LorvoTorException unused) {
            Log.e("NFC:", "onHceSessionClosed:exception:false");
            // A LorvoTorException while reading is reported to the wizard as a failed
            // configuration.
            this.eventTarget.onEventMainThread(new Toggle(false));
        }
    }

    @Override
    public void onHceSessionInfo(ReaderConnectionInfoType info) {
    }

    @Override
    public void onHceSessionOpened() {
    }
}
