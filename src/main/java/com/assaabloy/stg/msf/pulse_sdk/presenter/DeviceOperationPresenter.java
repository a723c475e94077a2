/*
 * Drives one session with a lock cylinder or key over a DeviceSession. It connects, may hand off
 * to a firmware upgrade, and otherwise relays APDU commands between the device and the SEOS
 * credential layer while a setup card is issued and used. start runs on a background thread and
 * either hands off to FirmwareUpgradePresenter or calls startDataTransfer, which launches a
 * receive loop. That loop waits for the SerialNumberMatcherListener to confirm the serial,
 * requests a setup card once, and answers locally until an EventBus FlagHolder event marks the
 * card ready; after that it forwards each command to SEOS. The loop ends when
 * handleOperationWhenProcessDone sets isConfigurationDone, which also closes the reader session,
 * releases the device and revokes the issued setup card. Results reach CylinderConnectionListener
 * through the Android Handler or the Activity's UI thread.
 */
package com.assaabloy.stg.msf.pulse_sdk.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.protocol.uascp.exception.UascpAdapterException;
import com.assaabloy.protocol.uascp.exception.UascpClientException;
import com.assaabloy.protocol.uascp.exception.UascpIoException;
import com.assaabloy.protocol.uascp.procedure.payload.DeviceCtrlResponsePayload;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.stg.msf.pulse_sdk.StringResources;
import com.assaabloy.stg.msf.pulse_sdk.firmwareupgrade.FirmwareDetailData;
import com.assaabloy.stg.msf.pulse_sdk.listeners.CylinderConnectionListener;
import com.assaabloy.stg.msf.pulse_sdk.listeners.DatabaseListener;
import com.assaabloy.stg.msf.pulse_sdk.listeners.SerialNumberMatcherListener;
import com.assaabloy.stg.msf.pulse_sdk.listeners.UpgradeHelperListener;
import com.assaabloy.stg.msf.pulse_sdk.model.CylinderInformation;
import com.assaabloy.stg.msf.pulse_sdk.model.DeviceOperationModel;
import com.assaabloy.stg.msf.pulse_sdk.model.credential.IssueCredentialParams;
import com.assaabloy.stg.msf.pulse_sdk.presenter.upgrade.FirmwareUpgradePresenter;
import com.assaabloy.stg.msf.pulse_sdk.seos.ConfigurationServiceClient;
import com.assaabloy.stg.msf.pulse_sdk.seos.SeosSDKCommunication;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.FlagHolder;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.SeosCredential;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.ValueHolder;
import com.assaabloy.stg.msf.pulse_sdk.utils.StringUtils;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

import app.device.DeviceSession;
import cylinder.version.DeviceInfo;
import cylinder.version.VersionSource;

import java.util.ArrayList;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements UpgradeHelperListener so that FirmwareUpgradePresenter can report completion,
 * success, failure and status updates back here. The instance is registered with the default
 * EventBus from construction until the receive loop exits.
 */
public class DeviceOperationPresenter implements UpgradeHelperListener {

    private static final String TAG = DeviceOperationPresenter.class.getName();
    /**
     * Reply sent to a cylinder command once the FlagHolder event has marked the setup card ready;
     * sending it also switches the session into relay mode.
     */
    private static final byte[] bytesWhenSetupCardReady = { 1, -112, 0 };
    /**
     * Reply to every command handled before the FlagHolder event arrives and before configuration
     * has started.
     */
    private static final byte[] bytesWhenSetupNotCardReady = { 0, -112, 0 };
    /**
     * Sent by handleOperationWhenProcessDone to close the exchange, whether the session ended in
     * success or failure.
     */
    private static final byte[] bytesWhenSetupDone = { -112, 0 };
    public static final BlockingDeque<Byte> recvQueue = new LinkedBlockingDeque<>();
    /**
     * Passed to both connectAuto and connectAndGetDeviceType; its unit is whatever DeviceSession
     * expects.
     */
    public static final int CONNECTION_TIMEOUT = 1000000;
    private final boolean isSerialNumber = false;
    private final DeviceSession uascp;
    private final Context context;
    private final CylinderConnectionListener cylinderConnectionListener;
    private final SeosSDKCommunication seosSDKCommunication;
    private String lockId;
    private String endpointid = "";
    private final BaseDeviceConfiguration baseDeviceConfiguration;
    private ConfigurationServiceClient configurationServiceClient;
    /**
     * Set by a FlagHolder event on the EventBus posting thread and read by the receive thread;
     * cleared as soon as the ready reply has been sent.
     */
    private boolean isSetUpCardReady = false;
    /**
     * Guards requestSetupCard so that a setup card is requested at most once per presenter, even
     * though every matching cylinder command would trigger a request.
     */
    private boolean isRequestedForSetupData = false;
    /**
     * Loop condition of the receive thread. It is set by handleOperationWhenProcessDone, the
     * ValueHolder handler and setValues.
     */
    private boolean isConfigurationDone = false;
    /**
     * Once true, a later FlagHolder event revokes the issued card instead of marking it ready.
     */
    private boolean isCylinderDetached = false;
    /**
     * True from the moment the ready reply is sent until the process ends. While it is true, every
     * cylinder command is relayed to SEOS instead of being answered locally.
     */
    private boolean isConfigurationStarted;
    private final Handler handler;
    /**
     * Holds the value after mapOperationType and feeds the setup card params and the
     * setup-card-success callback; performingOperation keeps the raw value for the UI branches.
     */
    private String operationToPerform = "";
    private SerialNumberMatcherListener matcherListener;
    /**
     * Written as a side effect of getSerialNumberFromPattern, so it holds the last serial parsed;
     * updateCylinderNumber requires it to be non-empty.
     */
    private String cylinderSerialNumber;

    private EventBus eventBus;
    private String tsmId = "";
    private String performingOperation;
    private String firmwareVersion;
    private Thread thread;
    private String deviceUrl = "";
    private FirmwareUpgradePresenter deviceUpgradeHelper;
    private String eacToken = "";

    /**
     * Must run on a thread with a Looper, because new Handler() binds to the calling thread's
     * Looper and the failure and success UI updates post to it. The UI helpers cast context to
     * Activity, so the context has to be an Activity.
     */
    public DeviceOperationPresenter(DeviceOperationModel deviceOperationModel, String deviceUrl, DeviceSession session, SeosSDKCommunication seosSDKCommunication,
            Context context, CylinderConnectionListener cylinderConnectionListener,
            DatabaseListener databaseListener, FirmwareDetailData firmwareDetailData) {
        super();
        this.uascp = session;
        deviceUpgradeHelper = new FirmwareUpgradePresenter(context, session, cylinderConnectionListener, firmwareDetailData);
        deviceUpgradeHelper.setListener(this);
        eacToken = deviceOperationModel.getEacToken();
        endpointid = deviceOperationModel.getEndPointId();
        tsmId = deviceOperationModel.getTsmId();
        this.seosSDKCommunication = seosSDKCommunication;
        this.handler = new Handler();
        configurationServiceClient = null;
        // The raw operation name is tested here, so READ_SERIAL_NUMBER leaves the client null and
        // BaseDeviceConfiguration receives a null client.
        if (!deviceOperationModel.getOperationToPerform().equalsIgnoreCase("READ_SERIAL_NUMBER")) {
            configurationServiceClient = new ConfigurationServiceClient(eacToken, databaseListener,
                    deviceOperationModel.getAppVersion());
        }

        this.baseDeviceConfiguration = new BaseDeviceConfiguration(configurationServiceClient, seosSDKCommunication, endpointid, databaseListener);
        lockId = deviceOperationModel.getDeviceId();
        eventBus = EventBus.getDefault();
        // Registration lets this instance receive FlagHolder and ValueHolder events. It is undone
        // only when the receive loop in startCylinderCommunication exits.
        eventBus.register(this);
        this.deviceUrl = deviceUrl;
        // The mapped value, not the raw one, decides below whether the endpoint update runs.
        operationToPerform = deviceUpgradeHelper.mapOperationType(deviceOperationModel.getOperationToPerform());
        if (!operationToPerform.equalsIgnoreCase("READ_SERIAL_NUMBER")) {
            Utils.printLog(TAG, "isSerialNumber:" + isSerialNumber);
            seosSDKCommunication.endPointUpdateAfterKeyRevoked();
        }
        this.performingOperation = deviceOperationModel.getOperationToPerform();
        this.cylinderConnectionListener = cylinderConnectionListener;
        this.context = context;
    }

    private void configurationDataReady() {
        isSetUpCardReady = true;
    }

    /**
     * Splits on the marker, keeps the last piece and drops its first two characters. For example,
     * "AB8104000004C1D2" splits into "AB" and "04C1D2", which gives "C1D2". Without the marker,
     * the whole string loses its first two characters. If the text ends with the marker, split
     * drops the trailing empty piece, so the text before the marker is used. A last piece shorter
     * than two characters throws StringIndexOutOfBoundsException.
     */
    private String getSerialNumberFromPattern(String cylinderResponse) {
        // The serial number follows the last "81040000" marker, after two more characters.
        String[] stringsAfterSplit = cylinderResponse.split("81040000");
        cylinderSerialNumber = stringsAfterSplit[stringsAfterSplit.length - 1];
        cylinderSerialNumber = cylinderSerialNumber.substring(2, cylinderSerialNumber.length());
        return cylinderSerialNumber;
    }

    /**
     * Only commands whose text passes the UID confirmation check in StringUtils lead to a setup
     * card request; every command still goes on to sendResponseAPDU afterwards.
     */
    private void handleCylinderResponse(ApduCommand apduCommand) {
        Utils.printLog(TAG, "Received from cylinder RCAPDU ==  " + apduCommand);
        if (StringUtils.getPandoraUIDMatchesConfirmation(apduCommand.toString())) {
            requestSetupCard(apduCommand);
        }
    }

    /**
     * An UPGRADE label hands over to FirmwareUpgradePresenter, whose listener callbacks land in
     * this class. Any other label reports success right away and posts the status to the server.
     */
    private void handleSuccessfulProcess(String bundle, String cylinderNumber) {
        if (bundle.equalsIgnoreCase("UPGRADE")) {
            deviceUpgradeHelper.startUpgrade(bundle, getVersion());
        }
        else {
            updateUIForSuccessfulConf();
            updateCylinderNumber(bundle, cylinderNumber);
        }
    }

    /**
     * Returns true only when start should go on to a normal connection: the hardware is supported,
     * the cylinder is neither booted nor in replacer mode, and its firmware is not already
     * current. Each false branch first reports connection success, then either reports a failure
     * message or starts the upgrade itself. The checks run in this order, so an unsupported
     * cylinder is rejected before its boot state is examined.
     */
    private boolean handleUpgrade() {
        if (!deviceUpgradeHelper.isHardwareVersionSupported()) {
            onConnectionSuccess();
            ((Activity) context).runOnUiThread(
                    () -> {
                        if (cylinderConnectionListener != null) {
                            cylinderConnectionListener.onOperationFailed(context
                                    .getString(StringResources.text_cylinder_not_supported));
                        }
                    });
            return false;
        }
        else if (deviceUpgradeHelper.isCylinderBooted() || deviceUpgradeHelper.isReplacerMode()) {
            onConnectionSuccess();
            deviceUpgradeHelper.startUpgrade("UPGRADE", getVersion());
            return false;
        }
        else if (deviceUpgradeHelper.isFirmwareVersionMatch(getFirmwareVersion())) {
            onConnectionSuccess();
            // Closes the session with the connection treated as open, which also revokes any
            // issued setup card through disconnectUSbLib's finally block.
            disconnectUSbLib(true);
            ((Activity) context).runOnUiThread(
                    () -> {
                        if (cylinderConnectionListener != null) {
                            cylinderConnectionListener.onOperationFailed(context
                                    .getString(StringResources.text_cylinder_latest_firmware));
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * Each UI callback in this class casts context to Activity, and the listener null check runs
     * on the UI thread rather than on the caller's thread.
     */
    private void onConnectionSuccess() {
        ((Activity) context).runOnUiThread(
                () -> {
                    if (cylinderConnectionListener != null) {
                        cylinderConnectionListener.onConnectionSuccess();
                    }
                });
    }

    private void onOperationSuccess(String status, String message) {
        ((Activity) context).runOnUiThread(
                () -> {
                    if (cylinderConnectionListener != null) {
                        cylinderConnectionListener.onOperationSuccess(status, message);
                    }
                });
    }

    /**
     * cylinderNumber here is the formatted bootloader version passed in by startDataTransfer.
     * Success needs both a non-empty card type label and a completion tag read as true. A
     * LorvoTorException during the read counts as false.
     */
    private void processApduAndCapdu(ApduCommand apduCommand, String cylinderNumber) {
        // Any exception, including one raised while relaying, is swallowed here, so the receive
        // loop keeps running.
        try {
            Utils.printLog(TAG, "CAPDU INSIDE PROCESS METHOD==" + apduCommand.toString());
            //on configuration done
            if (deviceUpgradeHelper.isValidCardData(apduCommand.toString())) {
                // The session is ended before the result is checked. The completion tag and card
                // label are therefore read after the done reply has been sent and the SEOS reader
                // session has been closed.
                handleOperationWhenProcessDone();
                Utils.printLog(TAG, "processAPDUandCAPDU:" + readPandoraCompletionTag());
                Utils.printLog(TAG, "getProcesstag:" + deviceUpgradeHelper.getCardTypeLabel(apduCommand.toString()));
                if (!"".equalsIgnoreCase(deviceUpgradeHelper.getCardTypeLabel(apduCommand.toString())) && readPandoraCompletionTag()) {
                    handleSuccessfulProcess(deviceUpgradeHelper.getCardTypeLabel(apduCommand.toString()), cylinderNumber);
                }
                else {
                    updateUIForFailedProcess();
                }
            }
            else {
                // Any other command is relayed: the upgrade helper first inspects its hex form,
                // then SEOS answers it and the answer goes straight back to the device.
                deviceUpgradeHelper.checkUpdateCard(apduCommand.toHexString());
                processCylinderResponseAndSendResponseback(apduCommand);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * The SEOS answer is sent as raw bytes on the same session the command arrived on; a failed
     * transmit propagates to the catch in processApduAndCapdu.
     */
    private void processCylinderResponseAndSendResponseback(ApduCommand command) {
        Utils.printLog(TAG, " CAPDU  " + command);
        ApduResult apduResult = seosSDKCommunication.getResponseFromSEOSForPandora(command);
        this.uascp.transmitResponse(apduResult.toBytes());
        Utils.printLog(TAG, " RCAPDU  " + apduResult.toHexString());
    }

    private boolean readPandoraCompletionTag() {
        try {
            return seosSDKCommunication.readSeosTagForPandoraConfiguration();
        }
        catch (LorvoTorException e) {
            return false;
        }
    }

    /**
     * Blocks until the device sends a command. Transport exceptions are left to the callers, and
     * both callers end the session when one occurs.
     */
    private ApduCommand receivedResponseFromCylinder(DeviceSession session)
            throws UascpAdapterException, UascpClientException, UascpIoException {
        return ApduCommand.parse(session.receiveCommand());
    }

    /**
     * After construction, the endpoint id on the params is replaced by tsmId, and the mapped
     * operation is attached. The request goes to deviceUrl through BaseDeviceConfiguration, and
     * nothing here waits for its outcome.
     */
    private void requestSetUpCardForPandora(ArrayList<CylinderInformation> cylinderInformation) {
        IssueCredentialParams params = new IssueCredentialParams(endpointid, cylinderInformation, lockId);
        // Setting credential container id as endpoint id.
        params.setCredentialContainerId(endpointid);
        params.setEndpointId(tsmId);
        params.setConfigurationOperation(operationToPerform);
        this.baseDeviceConfiguration.requestForIssueSetupCard(params, deviceUrl);
    }

    /**
     * Checks the once-only flag before parsing, so later matching commands are not parsed at all.
     */
    private void requestSetupCard(ApduCommand apduCommand) {
        if (!isRequestedForSetupData) {
            String serialNumber = getSerialNumberFromPattern(apduCommand.toString());
            requestSetupCardWithSerialNumber(serialNumber);
        }
    }

    /**
     * The flag is set before the request is sent, so a second matching command cannot start
     * another request while this one is pending.
     */
    private void requestSetupCardWithSerialNumber(String serialNumber) {
        CylinderInformation cylinderInformation = new CylinderInformation();
        cylinderInformation.setKey("serialNumber");
        cylinderInformation.setValue(serialNumber);
        ArrayList<CylinderInformation> cylinderInformationArrayList = new ArrayList<>();
        cylinderInformationArrayList.add(cylinderInformation);
        isRequestedForSetupData = true;
        requestSetUpCardForPandora(cylinderInformationArrayList);
    }

    /**
     * Switches the session from answering locally to relaying: from now on, sendResponseAPDU
     * passes every command to processApduAndCapdu. The SEOS reader session is prepared last, and
     * handleOperationWhenProcessDone closes it.
     */
    private void sendAPDUToCylinderWhenSetupCardReady() {
        Utils.printLog(TAG, "Setup card is ready, so sending 01 90 00");
        uascp.transmitResponse(bytesWhenSetupCardReady);
        Utils.printLog(TAG, "Response send to cylinder RAPDU= 019000");
        isConfigurationStarted = true;
        isSetUpCardReady = false;
        seosSDKCommunication.setReaderSessionForExternalClass();
    }

    /**
     * The boolean parameter shadows the field of the same name, and the loop passes the field's
     * value. The order of checks matters: once configuration has started, the ready flag is
     * ignored.
     */
    private void sendResponseAPDU(boolean isSetUpCardReady, DeviceSession session, ApduCommand apduCommand, String cylinderNumber) {
        if (isConfigurationStarted) {
            processApduAndCapdu(apduCommand, cylinderNumber);
        }
        else if (isSetUpCardReady) {
            sendAPDUToCylinderWhenSetupCardReady();
        }
        else {
            Utils.printLog(TAG, "Response send to cylinder RAPDU= 009000");
            session.transmitResponse(bytesWhenSetupNotCardReady);
        }
    }

    /**
     * Runs the receive loop on its own thread, kept in the thread field for getThread. While the
     * matcher has not checked the serial, each command is used only to compare it, followed by a
     * 20 second sleep. If the serial counts as checked afterwards, that same command is then
     * handled. Any exception, including one from a missing matcher listener, marks the cylinder
     * detached, ends the session and posts a communication failure. Ending the session sets
     * isConfigurationDone, so one failure stops the loop.
     */
    private void startCylinderCommunication(String cylinderNumber) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isConfigurationDone) {
                    try {
                        ApduCommand apduCommand = receivedResponseFromCylinder(uascp);
                        if (!matcherListener.isSerialNumberChecked()) {
                            matcherListener.compareSerialNumber(getSerialNumberFromPattern(apduCommand.toString()));
                            try {
                                Thread.sleep(20000);
                            }
                            catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (matcherListener.isSerialNumberChecked()) {
                            handleCylinderResponse(apduCommand);
                            sendResponseAPDU(isSetUpCardReady, uascp, apduCommand, cylinderNumber);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Utils.printLog(TAG, "Exception in devicePresenter startCylinderCommunication1==  " + e);
                        isCylinderDetached = true;
                        handleOperationWhenProcessDone();
                        handler.post(() -> {
                                if (cylinderConnectionListener != null) {
                                    cylinderConnectionListener.onOperationFailed(context.getString(StringResources.text_com_failure));
                                }
                        });
                    }
                }

                // Reached only once isConfigurationDone is set; no further EventBus events reach
                // this instance after this point.
                eventBus.unregister(DeviceOperationPresenter.this);
            }
        });
        thread.start();
    }

    /**
     * CYLINDER reports connection success at once and, unless only the serial number is wanted,
     * starts the loop with the formatted bootloader version. KEY starts the loop and then sends a
     * fixed four-byte APDU through transceiveApdu. getFirmwareVersion runs twice on the KEY path,
     * and each call reconnects through getVersion.
     */
    private void startDataTransfer(DeviceCtrlResponsePayload.DeviceType deviceType) throws UascpAdapterException {
        if (deviceType == DeviceCtrlResponsePayload.DeviceType.CYLINDER) {
            onConnectionSuccess();
            if (!operationToPerform.equalsIgnoreCase("READ_SERIAL_NUMBER")) {
                firmwareVersion = getFirmwareVersion();
                startCylinderCommunication(firmwareVersion);
            }
        }
        else if (deviceType == DeviceCtrlResponsePayload.DeviceType.KEY) {
            firmwareVersion = getFirmwareVersion();
            startCylinderCommunication(getFirmwareVersion());
            this.uascp.transceiveApdu(new byte[] { -128, -26, 4, 0 });
        }
        else {
            throw new UascpAdapterException("Unknown device");
        }
    }

    /**
     * Nothing is sent until a serial number has been parsed. The label collapses to two statuses:
     * "Reset" in any case becomes RESET, and every other label, including one arriving through
     * onUpdate, becomes CONFIGURED.
     */
    private void updateCylinderNumber(String bundle, String cylinderNumber) {
        if (cylinderSerialNumber != null && !cylinderSerialNumber.isEmpty()) {
            if ("Reset".equalsIgnoreCase(bundle)) {
                bundle = "RESET";
            }
            else {
                bundle = "CONFIGURED";
            }
            this.baseDeviceConfiguration.updateStatusToServer(bundle, deviceUrl, lockId, cylinderSerialNumber, cylinderNumber, context);
        }
    }

    /**
     * Posted to the Handler created in the constructor, so it runs on that thread's Looper rather
     * than on the receive thread.
     */
    private void updateUIForFailedProcess() {
        handler.post(
                () -> {
                    if (cylinderConnectionListener != null) {
                        cylinderConnectionListener.onOperationFailed(context
                                .getString(StringResources.text_com_failure));
                    }
                });
    }

    /**
     * UPGRADE appends firmwareVersion to the message. Audit trail and diagnostics are read from
     * SEOS on the UI thread, and a LorvoTorException there means no callback is made.
     */
    private void updateUIForSuccessfulConf() {
        handler.post(
                () -> {
                    Utils.printLog(TAG, "updateUIForSuccessfulConf:performingOperation:" + performingOperation);
                    // Branches on the raw operation name, not the mapped one. firmwareVersion is
                    // whatever startDataTransfer last stored there.
                    if (performingOperation.equalsIgnoreCase("UPGRADE")) {
                        onOperationSuccess(performingOperation, context.getString(StringResources.upgrade_redirect_msg)
                                + firmwareVersion);
                    }
                    else if (performingOperation.equalsIgnoreCase("READ_AUDIT_TRAIL")) {
                        ((Activity) context).runOnUiThread(
                                () -> {
                                    try {
                                        if (cylinderConnectionListener != null) {
                                            cylinderConnectionListener.onReadAuditTrail(seosSDKCommunication.getTotalEvents(),
                                                    seosSDKCommunication.getAuditTrails());
                                        }
                                    }
                                    catch (LorvoTorException e) {
                                    }
                                });
                    }
                    else if (performingOperation.equalsIgnoreCase("READ_DIAGNOSTICS")) {
                        ((Activity) context).runOnUiThread(
                                () -> {
                                    try {
                                        if (cylinderConnectionListener != null) {
                                            cylinderConnectionListener.onReadDiagnostics(seosSDKCommunication.getReadDiagnostics(seosSDKCommunication),
                                                    firmwareVersion);
                                        }
                                    }
                                    catch (LorvoTorException e) {
                                    }
                                });
                    }
                    else {
                        onOperationSuccess(performingOperation, "");
                    }
                });
    }

    /**
     * isConnectionOpened decides whether disconnect runs before deinitDevice. If deinitialising
     * fails while the connection is closed and the serial is unchecked, the method calls itself
     * again, until it either succeeds or the serial is checked. Because the revoke sits in
     * finally, it runs once for every attempt, the recursive ones included.
     */
    public void disconnectUSbLib(boolean isConnectionOpened) {
        try {
            if (isConnectionOpened) {
                this.uascp.disconnect();
            }
            this.uascp.deinitDevice();
        }
        catch (Exception e) {
            Utils.printLog(TAG, "disconnectUSbLib:" + e);
            // Retry while the serial number has not been checked yet.
            if (!matcherListener.isSerialNumberChecked() && !isConnectionOpened) {
                disconnectUSbLib(isConnectionOpened);
            }
        }
        finally {
            Utils.printLog(TAG, "disconnectUSbLib finally method called");
            // Revoke the issued setup card on every disconnect.
            baseDeviceConfiguration.revokeIssuedSetupcard();
        }
    }

    public BaseDeviceConfiguration getBaseDeviceConfiguration() {
        return baseDeviceConfiguration;
    }

    public ConfigurationServiceClient getConfigurationServiceClient() {
        return configurationServiceClient;
    }

    /**
     * Each call goes through getVersion, so it reconnects to the device before formatting the
     * bootloader version.
     */
    public String getFirmwareVersion() {
        return deviceUpgradeHelper.formatVersion(getVersion().getBootloaderVersion().toString());
    }

    public SeosCredential getSeosCredentials() {
        return baseDeviceConfiguration.getSeosCredential();
    }

    /**
     * Makes a blocking read of one device command and parses the serial number from it. On a
     * transport error the session is ended and an empty string is returned.
     */
    public String getSerialNumber() {
        try {
            ApduCommand apduCommand = receivedResponseFromCylinder(uascp);
            return getSerialNumberFromPattern(apduCommand.toString());
        }
        catch (UascpAdapterException | UascpClientException | UascpIoException exception) {
            handleOperationWhenProcessDone();
            return "";
        }
    }

    public Thread getThread() {
        return thread;
    }

    /**
     * A failed connectAuto is only logged. The device state is read regardless, so the version
     * reflects whatever state the session holds.
     */
    public VersionSource getVersion() {
        try {
            uascp.connectAuto(CONNECTION_TIMEOUT);
        }
        catch (Exception e) {
            Utils.printLog("FW:", "getVersion:exception:" + e);
        }
        DeviceInfo deviceInfo = uascp.getDeviceState();
        Utils.printLog("FW:", "deviceType:" + deviceInfo.getDeviceType());
        Utils.printLog("FW:", "connectionMode:" + deviceInfo.getConnectionMode());
        Utils.printLog("FW:", "applicationType:" + deviceInfo.getApplicationType());
        return deviceInfo.getVersionSource();
    }

    /**
     * Shared end point for successful, failed and aborted sessions. The finally block runs even if
     * the done reply cannot be sent. It closes the reader session and deinitialises the device
     * without disconnecting, which also revokes the setup card. It then sets isConfigurationDone,
     * so the receive loop leaves on its next check.
     */
    public void handleOperationWhenProcessDone() {
        Utils.printLog(TAG, " handleoperationwhenprocessDone  " + uascp);
        try {
            uascp.transmitResponse(bytesWhenSetupDone);
        }
        catch (Exception e) {
            Utils.printLog(TAG, "exception while transmitting=" + e.toString());
        }
        finally {
            seosSDKCommunication.closeReaderSession();
            disconnectUSbLib(false);
            isConfigurationStarted = false;
            isConfigurationDone = true;
        }
    }

    /**
     * Listener callback from FirmwareUpgradePresenter; it ends the session the same way a finished
     * configuration does.
     */
    @Override
    public void onCompleteOperation() {
        handleOperationWhenProcessDone();
    }

    @Subscribe
    public void onEventMainThread(ValueHolder valueHolder) {
        Utils.printLog(TAG, "$Issue SeosStatusUpdateForFailure$$");
        isCylinderDetached = true;
        handleOperationWhenProcessDone();
        if (cylinderConnectionListener != null) {
            cylinderConnectionListener.onSetupCardFailed(valueHolder.getValue());
        }
        isConfigurationDone = true;
        baseDeviceConfiguration.revokeIssuedSetupcard();
    }

    /**
     * Success path for setup card issuance. It only sets the ready flag, and the ready reply goes
     * out on the receive thread with the next command that arrives before configuration has
     * started. After a detach, the card is revoked instead.
     */
    @Subscribe
    public void onEventMainThread(FlagHolder flagHolder) {
        if (!isCylinderDetached) {
            baseDeviceConfiguration.updateSetupCardStatusInDB();
            configurationDataReady();
            if (cylinderConnectionListener != null) {
                cylinderConnectionListener.onSetupCardSuccess(operationToPerform);
            }
        }
        else {
            baseDeviceConfiguration.revokeIssuedSetupcard();
        }
    }

    @Override
    public void onFailure() {
        updateUIForFailedProcess();
    }

    @Override
    public void onSuccess() {
        updateUIForSuccessfulConf();
    }

    /**
     * Forwards the upgrade helper's status, so it reaches the server through the same RESET and
     * CONFIGURED mapping.
     */
    @Override
    public void onUpdate(String operationPerformed, String cylinderNumber) {
        updateCylinderNumber(operationPerformed, cylinderNumber);
    }

    /**
     * Must be set before start, because the receive loop and disconnectUSbLib use it without a
     * null check.
     */
    public void setSerialNumberMatcherListener(SerialNumberMatcherListener serialNumberMatcherListener) {
        this.matcherListener = serialNumberMatcherListener;
    }

    /**
     * Stops the receive loop once its current blocking read returns, and makes later setup card
     * success events revoke the card. It does not close the session itself.
     */
    public void setValues() {
        isConfigurationDone = true;
        isCylinderDetached = true;
    }

    /**
     * Runs on a new thread so that the blocking connect does not hold up the caller. A booted
     * cylinder always goes to handleUpgrade, and its result is ignored. Otherwise, only UPGRADE
     * consults handleUpgrade; a true result, or any other operation, goes on to connect and start
     * the data transfer. Transport errors and an unknown device type only mark the cylinder
     * detached, and no listener is told.
     */
    public void start() {
        Thread statusThread = new Thread(
                () -> {
                    try {
                        Utils.printLog("Boot:", "start:");
                        if (deviceUpgradeHelper.isCylinderBooted()) {
                            handleUpgrade();
                        }
                        else if (!performingOperation.equalsIgnoreCase("UPGRADE") || handleUpgrade()) {
                            DeviceCtrlResponsePayload.DeviceType deviceType = uascp.connectAndGetDeviceType(CONNECTION_TIMEOUT, false);
                            startDataTransfer(deviceType);
                        }
                    }
                    catch (UascpIoException | UascpClientException | UascpAdapterException | InterruptedException e) {
                        e.printStackTrace();
                        Utils.printLog(TAG, "Exception in devicePresenter==  " + e);
                        isCylinderDetached = true;
                    }
                });
        statusThread.setPriority(Thread.NORM_PRIORITY);
        statusThread.start();
    }

}
