/*
 * Downloads, stores and flashes upgrade images onto a connected cylinder device through a
 * DeviceSession, choosing which images to send from what the device reports about its application
 * type and version. startUpgrade is the entry point. It queries the device with isReplacerMode or
 * isBootloaderVersionMatch, then reaches flashImage for each stage. A stage goes straight to
 * flashImage when the version saved in PreferenceHelper already matches FirmwareDetailData;
 * otherwise it goes through ensureImageDownloaded, which fetches the file on a worker thread,
 * writes it to internal storage and records its version. flashImage feeds the stored file to a
 * BootProtocol chunk by chunk, posts progress to the connection listener, and reports outcomes to
 * the UpgradeHelperListener. The file name for each operation type is chosen separately in
 * saveFirmwareFile and flashImage, so the two mappings must stay identical.
 */
package com.assaabloy.stg.msf.pulse_sdk.presenter.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.assaabloy.protocol.boot.BootProtocol;
import com.assaabloy.protocol.uascp.debug.Debug;
import com.assaabloy.protocol.uascp.procedure.payload.DeviceCtrlResponsePayload;
import com.assaabloy.stg.msf.pulse_sdk.firmwareupgrade.FileDownloadClient;
import com.assaabloy.stg.msf.pulse_sdk.firmwareupgrade.FirmwareDetailData;
import com.assaabloy.stg.msf.pulse_sdk.listeners.CylinderConnectionListener;
import com.assaabloy.stg.msf.pulse_sdk.listeners.UpgradeHelperListener;
import com.assaabloy.stg.msf.pulse_sdk.model.VersionUtil;
import com.assaabloy.stg.msf.pulse_sdk.presenter.DeviceOperationPresenter;
import com.assaabloy.stg.msf.pulse_sdk.storage.PreferenceHelper;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

import app.device.DeviceSession;
import cylinder.version.DeviceInfo;
import cylinder.version.VersionSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FirmwareUpgradePresenter {

    private final Context context;
    private final DeviceSession device;
    private Handler handler;
    /**
     * Starts at 10, which replacer stages report unchanged. Boot chunks set it to 30, firmware
     * chunks to 50, and firmware completion to 100. All writes happen inside runnables posted to
     * handler.
     */
    private int progress = 10;
    private CylinderConnectionListener connectionListener;
    private FirmwareDetailData firmwareDetail;
    /**
     * Set only through setListener and dereferenced without a null check in ensureImageDownloaded
     * and flashImage, so it must be set before any upgrade call.
     */
    private UpgradeHelperListener upgradeListener;

    public FirmwareUpgradePresenter(Context context, DeviceSession device, CylinderConnectionListener cylinderListener, FirmwareDetailData firmwareDetail) {
        this.context = context;
        this.device = device;
        // The no-argument Handler binds to the Looper of the constructing thread, so the
        // constructor must run on a thread that has one; every progress runnable below is posted
        // to that thread.
        this.handler = new Handler();
        this.connectionListener = cylinderListener;
        this.firmwareDetail = firmwareDetail;

    }

    /**
     * Filled by readAndQueue in flashImage and decremented once per accepted chunk. It is also
     * read later by a runnable on the handler thread to decide whether completion is reported.
     */
    private Integer totalChunks;

    /**
     * Copies the response body into the stage's file in 4096-byte reads, overwriting any earlier
     * copy. The version preference is written only after the copy finishes. If the copy throws,
     * the preference keeps its old value, and that is how ensureImageDownloaded detects the
     * failure.
     */
    private void saveFirmwareFile(ResponseBody body, String operationType) throws IOException {
        int count;
        byte[] data = new byte[4096];
        InputStream bis = null;
        try {
            bis = new BufferedInputStream(body.byteStream(), 8192);
        } catch (Exception e) {

        }
        File firmwareFile;
        if (operationType.equalsIgnoreCase("boot")) {
            Utils.printLog("FW:", "downloadFile:BOOTLOADER");
            firmwareFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + "bootloader.sfif");
        } else if (operationType.equalsIgnoreCase("replacer")) {
            Utils.printLog("FW:", "downloadFile:REPLACER");
            firmwareFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + "replacer.sfif");
        } else if (operationType.equalsIgnoreCase("replacer123")) {
            Utils.printLog("FW:", "downloadFile:REPLACER123");
            firmwareFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + "replacer123.sfif");
        } else {
            Utils.printLog("FW:", "downloadFile:FIRMWARE");
            firmwareFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + "firmwareUpgrade.sfif");
        }
        // Try-with-resources closes the buffered body stream and the file stream even when a read
        // or write throws.
        try (InputStream input = bis; OutputStream output = new FileOutputStream(firmwareFile)) {
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
        }
        // The recorded version comes from firmwareDetail, not from the file contents, keyed by the
        // operation type string exactly as passed in.
        PreferenceHelper.getInstance().saveVersionPref(operationType, getExpectedVersion(operationType));
    }

    /**
     * Matching is case-insensitive; "firmware" and any unrecognised type both fall through to the
     * firmware version.
     */
    private String getExpectedVersion(String operationType) {
        if (operationType.equalsIgnoreCase("boot")) return firmwareDetail.getBootloaderVersion();
        if (operationType.equalsIgnoreCase("replacer")) return firmwareDetail.getReplacerVersion();
        if (operationType.equalsIgnoreCase("replacer123")) return firmwareDetail.getReplacerfixVersion();
        return firmwareDetail.getFirmwareVersion();
    }

    // Helper method for dispatching connection listener events on UI thread.
    private void reportProgress(int progress) {
        ((Activity) context).runOnUiThread(() -> {
            // The null check runs on the UI thread when the runnable is delivered. The enclosing
            // cast requires the constructor's context to be an Activity, or it throws
            // ClassCastException.
            if (connectionListener != null) connectionListener.onProgressUpdate(progress);
        });
    }

    /** Returns false when the image could not be downloaded; nothing is flashed then. */
    private boolean ensureImageDownloaded(String atr, String operationType) {
        // The download runs on a new thread, but join blocks the calling thread until it ends.
        // Success is judged only by re-reading the per-type version preference, which
        // saveFirmwareFile updates after a complete write.
        if (!PreferenceHelper.getInstance().getVersionPref(operationType).equalsIgnoreCase(getExpectedVersion(operationType))) {
            Log.e("Download", "Yes");
            Thread thread = new Thread(() -> downloadFirmwareFile(operationType));
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {

            }
            if (!PreferenceHelper.getInstance().getVersionPref(operationType).equalsIgnoreCase(getExpectedVersion(operationType))) {
                upgradeListener.onFailure();
                // On a failed firmware download flashImage never runs, so its finally block cannot
                // deliver onCompleteOperation; it is sent here instead.
                if (operationType.equalsIgnoreCase("firmware")) {
                    upgradeListener.onCompleteOperation();
                }
                return false;
            }
        }
        // Returns true once flashing has been attempted, even if flashImage then fails, because
        // flashImage reports its own failures. Callers use true to save their stage version
        // preference.
        flashImage(atr, operationType);
        return true;

    }

    /**
     * Uses the separate bootloader preference that callers save after ensureImageDownloaded
     * returns true. When it matches, flashImage reuses the stored file without checking the
     * per-type file version.
     */
    private boolean isBootloaderUpToDate() {
        return PreferenceHelper.getInstance().getBLversionFromPref().equalsIgnoreCase(firmwareDetail.getBootloaderVersion());
    }

    private boolean isFirmwareUpToDate() {
        return PreferenceHelper.getInstance().getFWversionFromPref().equalsIgnoreCase(firmwareDetail.getFirmwareVersion());
    }

    /**
     * Runs a blocking Retrofit call on the worker thread started by ensureImageDownloaded. A
     * non-success code, an empty body and an IOException are only logged; the caller detects them
     * by finding the version preference unchanged.
     */
    private void downloadFirmwareFile(String operationType) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("https://downloads.example");
        Retrofit retrofit = retrofitBuilder.build();
        FileDownloadClient downloadService = retrofit.create(FileDownloadClient.class);

        String fileURL;
        if (operationType.equalsIgnoreCase("boot")) {
            Utils.printLog("DeviceUpgrade", "FW:fetchfileFromServer:BOOTLOADER:" + firmwareDetail.getBootloaderUrl());
            fileURL = firmwareDetail.getBootloaderUrl();
        } else if (operationType.equalsIgnoreCase("replacer")) {
            Utils.printLog("DeviceUpgrade", "FW:fetchfileFromServer:REPLACER:" + firmwareDetail.getReplacerURL());
            fileURL = firmwareDetail.getReplacerURL();
        } else if (operationType.equalsIgnoreCase("replacer123"))
        {
            Utils.printLog("DeviceUpgrade", "FW:fetchfileFromServer:REPLACER_123:" + firmwareDetail.getReplacerfixUrl());
            fileURL = firmwareDetail.getReplacerfixUrl();
        }else {
            Utils.printLog("DeviceUpgrade", "FW:fetchfileFromServer:FIRMWARE:" + firmwareDetail.getFirmwareUrl());
            fileURL = firmwareDetail.getFirmwareUrl();
        }
        Call<ResponseBody> call = downloadService.downloadUpgradeFile(fileURL);
        try {
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                saveFirmwareFile(response.body(), operationType);
            } else {
                Utils.printLog("DeviceUpgrade", "FW:download failed:" + response.code());
            }
        } catch (IOException e) {
            Utils.printLog("DeviceUpgrade", "FW:download exception:" + e);
        }
    }

    private boolean isReplacer123UpToDate() {
        return PreferenceHelper.getInstance().getReplacerversion123FromPref().equalsIgnoreCase(firmwareDetail.getReplacerfixVersion());
    }

    /**
     * Resolves under getFilesDir, the same directory that saveFirmwareFile writes to.
     */
    private File getImageFile(String operationName) {
        return new File(context.getFilesDir().getAbsolutePath() + File.separator + operationName);
    }

    private boolean isReplacerUpToDate() {
        return PreferenceHelper.getInstance().getReplacerversionFromPref().equalsIgnoreCase(firmwareDetail.getReplacerVersion());
    }

    /**
     * The four card checks are case-sensitive prefix matches whose prefixes differ, so at most one
     * of them matches a payload.
     */
    private boolean isUpgradeCard(String payload) {
        return payload.startsWith("810A0300");
    }

    private boolean isConfigureCard(String payload) {
        return payload.startsWith("810A0700");
    }

    private boolean isUpdateCard(String payload) {
        return payload.startsWith("810A0400");
    }

    private boolean isResetCard(String payload) {
        return payload.startsWith("810A0600");
    }

    /**
     * Same decision as the replacer-mode branch of startUpgrade: flash the stored image when the
     * saved bootloader version matches, otherwise download first and save the version only when
     * that returns true.
     */
    private void flashBootloader(String payload) {
        if (isBootloaderUpToDate()) {
            flashImage(payload, "boot");
        } else {
            if (ensureImageDownloaded(payload, "boot")) {
                PreferenceHelper.getInstance().saveBLversionInPref(firmwareDetail.getBootloaderVersion());
            }
        }
    }

    private void flashFirmware(String payload) {
        if (isFirmwareUpToDate()) {
            flashImage(payload, "firmware");
        } else {
            if (ensureImageDownloaded(payload, "firmware")) {
                PreferenceHelper.getInstance().saveFWversionInPref(firmwareDetail.getFirmwareVersion());
            }
        }
    }

    /**
     * Treats the toString of the application version as a digit string and reads it in pairs; for
     * example, "010002" becomes "1.0.2".
     */
    public String getVersionString(VersionSource applicationInfo) {
        String versionInHex = applicationInfo.getApplicationVersion().toString();
        return convertVersionToReadable(versionInHex);
    }

    /**
     * Skips the first two characters and reads pairs at indexes 2–3, 4–5 and 6–7; for example,
     * "00010203" gives "1.2.3". A string shorter than eight characters loses the patch digits it
     * lacks, and that exception is caught. Seven characters give a one-digit patch, six give
     * "1.2.", and fewer than six throw uncaught.
     */
    public String formatVersion(String version) {
        char[] hexDigits = version.toCharArray();
        StringBuffer majorDigits = new StringBuffer();
        StringBuffer minorDigits = new StringBuffer();
        StringBuffer patchDigits = new StringBuffer();
        for (int i = 2; i < 4; i++) {
            majorDigits.append(hexDigits[i]);
        }
        // The regex strips leading zeros but keeps one when all digits are zero, so "00" gives "0"
        // and "0A" gives "A".
        String major = majorDigits.toString().replaceFirst("^0+(?!$)", "");
        for (int i = 4; i < 6; i++) {
            minorDigits.append(hexDigits[i]);
        }
        String minor = minorDigits.toString().replaceFirst("^0+(?!$)", "");

        try {
            for (int i = 6; i < 8; i++) {
                patchDigits.append(hexDigits[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String patch = patchDigits.toString().replaceFirst("^0+(?!$)", "");
        return major + "." + minor + "." + patch ;
    }

    /**
     * Must be called before startUpgrade or flashImage.
     */
    public void setListener(UpgradeHelperListener caller){
        upgradeListener = caller;
    }

    /**
     * Runs every stage in sequence on the calling thread. Replacer mode flashes the bootloader,
     * then the firmware. A matching bootloader version flashes only the firmware and returns
     * early. Any other version flashes a replacer image chosen by version, then the bootloader,
     * then the firmware. A failed stage does not stop the stages after it; each reports its own
     * failure.
     */
    public void startUpgrade(String atr, VersionSource applicationInfo) {

        Utils.printLog("DeviceUpgrade", "FW:readingBinFiles:handleSuccessfulProcess:Upgrade");
        if (isReplacerMode()) {
            //upgrade bootloader
            boolean isCylinderBootloaderUpdated = isBootloaderUpToDate();
            if (isCylinderBootloaderUpdated) {
                flashImage(atr, "boot");
            } else {
                if (ensureImageDownloaded(atr, "boot")) {
                    PreferenceHelper.getInstance().saveBLversionInPref(firmwareDetail.getBootloaderVersion());
                }
            }
        } else {
            //replacer upgrade
            boolean isCylinderBootloaderupdated = isBootloaderVersionMatch(applicationInfo);
            if (isCylinderBootloaderupdated) {
                Utils.printLog("DeviceUpgrade", "FW:readingBinFiles:isCylBootloaderupdated");
                // Unlike flashFirmware, this path neither checks nor saves the firmware version
                // preference. It downloads only when the per-type file version differs from the
                // expected one.
                ensureImageDownloaded(atr, "firmware");
                return;
            } else {
                VersionUtil currentVersion = null;
                VersionUtil lessVersion = null;
                try {
                    // If either version fails to parse, currentVersion stays null and the plain
                    // replacer branch is taken. For example, "010002" reads as 1.0.2 and compares
                    // equal, so replacer123 is chosen; "010003" compares higher and selects the
                    // replacer.
                    lessVersion = new VersionUtil("1.0.2");
                    currentVersion = new VersionUtil(getVersionString(applicationInfo));
                } catch (Exception e) {
                    Utils.printLog("DeviceUpgrade", "FW:exception in reading bin file");
                }
                if (currentVersion != null && ((currentVersion.compareTo(lessVersion) == -1) || (currentVersion.compareTo(lessVersion) == 0))) {
                    Utils.printLog("DeviceUpgrade", "FW:readingBinFiles:bootloader<=1.0.2");
                    boolean isReplacerUpdated123 = isReplacer123UpToDate();
                    if (!isReplacerUpdated123) {
                        if (ensureImageDownloaded(atr, "replacer123")) {
                            PreferenceHelper.getInstance().saveReplacer123versionInPref(firmwareDetail.getReplacerfixVersion());
                        }
                    } else {
                        flashImage(atr, "replacer123");
                    }
                } else {
                    Utils.printLog("DeviceUpgrade", "FW:readingBinFiles:bootloader>1.0.2");
                    boolean isReplacerUpdated = isReplacerUpToDate();
                    if (!isReplacerUpdated) {
                        if (ensureImageDownloaded(atr, "replacer")) {
                            PreferenceHelper.getInstance().saveReplacerversionInPref(firmwareDetail.getReplacerVersion());
                        }
                    } else {
                        flashImage(atr, "replacer");
                    }
                }
                // The bootloader is flashed after the replacer image, and the firmware follows in
                // the shared call below.
                flashBootloader(atr);

            }
        }
        flashFirmware(atr);

    }

    /**
     * A connection exception is only logged, and the device state is read anyway. The result is
     * true only when the application type's name equals "BOOTLOADER", ignoring case.
     */
    public boolean isCylinderBooted() {
        boolean booted = false;
        try {
            device.setDebugLevel(Debug.DebugLevel.LOW_LEVEL);
            device.connectAuto(DeviceOperationPresenter.CONNECTION_TIMEOUT);
        } catch (Exception e) {
            Utils.printLog("FW:isCylinderBooted", "UascpIoException" + e);
        }
        DeviceInfo d = device.getDeviceState();
        Utils.printLog("FW:", "deviceType:" + d.getDeviceType());
        Utils.printLog("FW:", "connectionMode:" + d.getConnectionMode());
        Enum applicationType = d.getApplicationType();
        Utils.printLog("FW:", "applicationType:" + applicationType);
        if (applicationType.toString().equalsIgnoreCase("BOOTLOADER")) {
            Utils.printLog("FW:isCylinderBooted", "if");
            return true;
        }
        return booted;
    }

    /**
     * Reads the first six characters as major, minor and patch pairs with leading zeros stripped;
     * for example, "010200" gives "1.2.0". Fewer than six characters throws
     * ArrayIndexOutOfBoundsException, which isBootloaderVersionMatch and startUpgrade both catch.
     */
    public String convertVersionToReadable(String version) {
        Utils.printLog("FW:", "convertVersiontoReadable:version" + version);
        char[] hexDigits = version.toCharArray();
        StringBuffer majorDigits = new StringBuffer();
        StringBuffer minorDigits = new StringBuffer();
        StringBuffer patchDigits = new StringBuffer();
        for (int i = 0; i < 2; i++) {
            majorDigits.append(hexDigits[i]);
        }
        String major = majorDigits.toString().replaceFirst("^0+(?!$)", "");
        for (int i = 2; i < 4; i++) {
            minorDigits.append(hexDigits[i]);
        }
        String minor = minorDigits.toString().replaceFirst("^0+(?!$)", "");

        for (int i = 4; i < 6; i++) {
            patchDigits.append(hexDigits[i]);
        }
        String patch = patchDigits.toString().replaceFirst("^0+(?!$)", "");

        return major + "." + minor + "." + patch;
    }

    /**
     * The whole image is queued before connecting, so a missing file fails here with
     * FileNotFoundException and reaches the catch block without touching the device. Each chunk is
     * sent and its response parsed before the next. The first status other than NO_ERROR reports
     * failure and stops, so later chunks are never sent.
     */
    public void flashImage(String atr, String operationType) {
        try {
            byte[] commandApdu;
            Enum status;
            BootProtocol bootProtocol = new BootProtocol();
            String operationName;
            if (operationType.equalsIgnoreCase("boot")) {
                Utils.printLog("DeviceUpgrade", "FW:readImageFileFromInternal:BOOTLOADER");
                operationName = "bootloader.sfif";
            } else if (operationType.equalsIgnoreCase("replacer")) {
                Utils.printLog("DeviceUpgrade", "FW:readImageFileFromInternal:REPLACER");
                operationName = "replacer.sfif";
            } else if (operationType.equalsIgnoreCase("replacer123"))
            {
                Utils.printLog("DeviceUpgrade", "FW:readImageFileFromInternal:REPLACER123");
                operationName = "replacer123.sfif";
            } else {
                Utils.printLog("DeviceUpgrade", "FW:readImageFileFromInternal:FIRMWARE");
                operationName = "firmwareUpgrade.sfif";
            }
            File selectedFile = getImageFile(operationName);
            try (InputStream inputStream = new FileInputStream(selectedFile)) {
                totalChunks = bootProtocol.readAndQueue(inputStream);
            }
            DeviceCtrlResponsePayload.DeviceType type = device.connectAndGetDeviceType(1000000L, true);
            device.setDebugLevel(Debug.DebugLevel.PACKET);
            if (type != DeviceCtrlResponsePayload.DeviceType.UNKNOWN) {
                // Counts down to 0 after the last accepted chunk; an early return leaves the
                // remaining count in totalChunks.
                while (totalChunks > 0) {
                    Utils.printLog("DeviceUpgrade", "FW:handleSuccessfulProcess:totalChunks:" + totalChunks);

                    commandApdu = bootProtocol.nextChunk();
                    byte[] responseApdu = device.transceiveApdu(commandApdu);
                    status = bootProtocol.parseStatus(responseApdu);

                    if (operationType.equalsIgnoreCase("replacer") || operationType.equalsIgnoreCase("replacer123")) {
                        // The runnable reads progress when it runs on the handler thread, so it
                        // reports whatever value the field holds then.
                        handler.post(() -> reportProgress(progress));
                    }

                    if(operationType.equalsIgnoreCase("boot")){
                        handler.post(() -> {
                            progress = 30;
                            reportProgress(progress);
                        });
                    }

                    if(operationType.equalsIgnoreCase("firmware")){
                        handler.post(() -> {
                            progress = 50;
                            reportProgress(progress);
                        });

                    }




                    if (status != BootProtocol.Status.NO_ERROR) {
                        Utils.printLog("DeviceUpgrade", "FW:handleSuccessfulProcess:Negative response: '" + status.toString() + "'");
                        upgradeListener.onFailure();
                        return;
                    }

                    totalChunks = totalChunks - 1;
                }
            } else if (totalChunks > 1) {
                // With zero or one chunk queued, an unknown device type skips this branch and
                // nothing is sent.
                Utils.printLog("DeviceUpgrade", "FW:handleSuccessfulProcess:unknown device type");
                device.deinitDevice();
                upgradeListener.onFailure();
                return;
            }
            // Releases the device after a complete loop, or after an unknown type with at most one
            // chunk queued.
            if (totalChunks == 0 || totalChunks == 1)
                device.deinitDevice();

            // Only the firmware stage reports 100 and success; replacer and boot stages end
            // without a success callback.
            if (operationType.equalsIgnoreCase("firmware")) {
                Utils.printLog("DeviceUpgrade", "FW:handleSuccessfulProcess:progressStatus:" + progress);

                handler.post(() -> {
                        progress = 100;
                    // totalChunks is re-read when the runnable runs, so onSuccess and onUpdate
                    // fire only if the field still holds 0 or 1 then.
                    if ((progress == 100 && (totalChunks == 0 || totalChunks == 1))) {
                        Utils.printLog("DeviceUpgrade", "FW:handleSuccessfulProcess:totalChunks0");

                        Utils.printLog("DeviceUpgrade", "FW:currentoperation:" + operationType);
                        if (operationType.equalsIgnoreCase("firmware")) {

                            reportProgress(progress);
                            upgradeListener.onSuccess();
                            upgradeListener.onUpdate(atr,"");

                        }
                    }

                });
                    // Gives the handler's thread 200 ms to run the completion runnable before the
                    // finally block calls onCompleteOperation; nothing else orders the two.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {

                    }

            }
        } catch (Exception e) {

            // Catches failures from reading the file, connecting, transceiving and parsing alike,
            // and reports all of them as a single onFailure.
            Utils.printLog("DeviceUpgrade", "FW:exception:" + e.toString());
            upgradeListener.onFailure();
        } finally {
            // For the firmware stage this runs on every exit from the try, including the
            // negative-status and unknown-type returns.
            if (operationType.equalsIgnoreCase("firmware")) {
                upgradeListener.onCompleteOperation();
            }
        }

    }

    public boolean isHardwareVersionSupported() {
        // The cast requires getSupportedVersions to return an ArrayList at runtime.
        ArrayList<String> supportedHWVersions = (ArrayList<String>) firmwareDetail.getSupportedVersions();
        DeviceInfo deviceInfo = null;
        try {
            device.connectAuto(DeviceOperationPresenter.CONNECTION_TIMEOUT);
             deviceInfo = device.getDeviceState();
            String hardwareVersion = deviceInfo.getHardwareVersion().getVersionText();
            Utils.printLog("FW:", "HWVersion:" + hardwareVersion);
        } catch (Exception e) {

        }

        // Compares the device's hardware version text with each supported entry, ignoring case. A
        // failed connection leaves deviceInfo null, and an empty list skips the loop; both give
        // false.
        for (int i = 0; i < supportedHWVersions.size(); i++) {
            Utils.printLog("FW:", "isHwVersionUpdated:endPoint:" + deviceInfo);
            if (deviceInfo != null && (deviceInfo.getHardwareVersion().getVersionText().equalsIgnoreCase(supportedHWVersions.get(i)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the device's application version to dotted form and compares it with the expected
     * bootloader version. Any exception during conversion gives false, which sends startUpgrade
     * down the replacer path.
     */
    public boolean isBootloaderVersionMatch(VersionSource applicationInfo) {
        String bootVersion = firmwareDetail.getBootloaderVersion();
        try {

            Utils.printLog("FW:", "bootloaderVersion:" + applicationInfo.getApplicationVersion().toString());
            if (convertVersionToReadable(applicationInfo.getApplicationVersion().toString()).equalsIgnoreCase(bootVersion)) {
                return true;
            }

        } catch (Exception e) {

        }

        return false;
    }

    /**
     * The switch is exact and case-sensitive, so "upgrade" is returned unchanged. A null argument
     * throws NullPointerException.
     */
    public String mapOperationType(String operationType) {
        switch (operationType) {
            case "CONFIGURE":
                return "SETUP";
            case "RESET":
                return "CLEAN";
            case "UPGRADE":
                return "BOOT";
            case "UPDATE":
            case "READ_AUDIT_TRAIL":
            case "READ_DIAGNOSTICS":
                return "MAINTENANCE";
            default:
                return operationType;
        }
    }

    /**
     * Any exception, including a failed connection, gives false, which sends startUpgrade to the
     * non-replacer path.
     */
    public boolean isReplacerMode() {
        try {
            DeviceInfo deviceInfo = null;
            device.connectAuto(DeviceOperationPresenter.CONNECTION_TIMEOUT);
            deviceInfo = device.getDeviceState();
            Enum applicationType = deviceInfo.getApplicationType();
            Utils.printLog("FW:", "applicationType:isReplacermode" + applicationType);
            if (applicationType.toString().equalsIgnoreCase("REPLACER")) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Returns a label for the first matching prefix, or an empty string when none matches. The
     * labels differ in letter case, so callers must compare them exactly.
     */
    public String getCardTypeLabel(String atr) {
        if (isResetCard(atr)) {
            Utils.printLog("DeviceUpgrade", "Setup card for cylinder reset : ");
            return "Reset";

        } else if (isConfigureCard(atr)) {
            Utils.printLog("DeviceUpgrade", "Setup card for cylinder configure : ");
            return "Configure";

        } else if (isUpgradeCard(atr)) {

            return "UPGRADE";

        } else if (isUpdateCard(atr)) {
            return "Update";

        }

        return "";
    }

    /**
     * Checks only the prefix shared by all four card checks, so valid data may still get an empty
     * label from getCardTypeLabel.
     */
    public boolean isValidCardData(String cardData) {
        return cardData.startsWith("810A");
    }

    /**
     * Compares case-insensitively with the firmware version in firmwareDetail; a null argument
     * gives false.
     */
    public boolean isFirmwareVersionMatch(String applicationVersion) {

        return firmwareDetail.getFirmwareVersion().equalsIgnoreCase(applicationVersion);

    }

    public void checkUpdateCard(String cardData) {
        // The result of this check is currently not used.
        cardData.startsWith("810A04");
    }
}
