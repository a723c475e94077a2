/*
 * Runs an upgrade of a USB adapter's bootloader and firmware from this screen. When the SDK
 * reports an attached adapter, the fragment fetches upgrade metadata through a handler that polls
 * until a bootloader URL appears. It then checks the adapter's firmware version and key check
 * value on a background thread, switches the adapter to bootloader mode and parses the bootloader
 * version it reports. From that version and from the versions stored in ConfigPreferences,
 * readBinFiles picks a replacer image, the bootloader and the firmware, each either downloaded and
 * sent or resent from the file stored earlier. The flags connectionLost and upgradeFailed pass
 * failures from one step to the next, and showRetryDialog shows at most one result dialog for each
 * fragment instance.
 */
package com.assaabloy.stg.msf.config.android.firmwareupgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.assaabloy.protocol.boot.BootProtocol;
import com.assaabloy.protocol.uascp.debug.Debug;
import com.assaabloy.protocol.uascp.exception.UascpAdapterException;
import com.assaabloy.protocol.uascp.exception.UascpClientException;
import com.assaabloy.protocol.uascp.exception.UascpIoException;
import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.base.BaseFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.usbserial.UascpRawSerial;
import com.assaabloy.stg.msf.config.android.devicereset.DeviceConfigurationActivity;
import com.assaabloy.stg.msf.config.android.firmwareupgrade.usbfirmwareupgrade.FirmwareDataTask;
import com.assaabloy.stg.msf.config.android.firmwareupgrade.usbfirmwareupgrade.UsbFirmwareData;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.LoadingDialog;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;
import com.assaabloy.stg.msf.pulse_sdk.listeners.UsbConnectionListener;
import com.assaabloy.stg.msf.pulse_sdk.model.VersionUtil;
import com.assaabloy.stg.msf.pulse_sdk.presenter.DeviceOperationPresenter;
import com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb.UsbDeviceManager;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;
import com.jakewharton.processphoenix.ProcessPhoenix;

import app.device.DeviceSession;
import app.devconfig.singlescreen.CylinderStatusPresenter;
import app.devconfig.singlescreen.ResultDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Registered in onAttach as the SDK's USB connection listener, so the SDK calls onUsbAttached and
 * onUsbDetached, and they start or stop the upgrade.
 */
public class FirmwareUpgradeFragment extends BaseFragment implements UsbConnectionListener {

    private static final String TAG = FirmwareUpgradeFragment.class.getName();
    private PulseSdkBuilder pulseSdkBuilder;
    private TextView connectionStatusText;
    private TextView configureStatusText;
    private ProgressBar usbProgressIndicator;
    private ProgressBar usbProgressBar;
    private ImageView usbConnectionImage;
    private Context context;
    private ImageView cancelImage;
    private ImageView successImage;
    private CylinderStatusPresenter statusPresenter;
    private Handler progressHandler;
    private Handler chunkHandler;
    /**
     * Starts at 10 to match the 10% that showUpgradeProgress shows; replacer chunks report the
     * current value, bootloader chunks set 30, firmware chunks 70, and the end of the firmware
     * step sets 100.
     */
    private int progress = 10;
    /**
     * Set by a failed bootloader switch, a failed download or a transfer that stops answering, and
     * cleared only in onUsbAttached; runOperation, performOperation and sendChunks check it before
     * sending anything.
     */
    private boolean connectionLost;
    /**
     * Holds the chunk count from BootProtocol.readWithLimit and goes down by one for each chunk
     * sent; the final progress Runnable reads it later on the main thread.
     */
    private Integer totalChunks;
    private UsbFirmwareData firmwareData;
    private LoadingDialog loadingDialog;
    private TextView upgradeMessage;
    /**
     * Makes startUsbProcess start the upgrade thread only once per attach; onUsbAttached resets
     * it.
     */
    private boolean usbProcessStarted;
    private TextView redirectText;
    private boolean interruptRepeat;
    private boolean upgradeNotSupported; // upgrade not supported
    private boolean upgradeFailed;
    /**
     * Once true, showRetryDialog still builds a dialog but no longer shows it, so only the first
     * result reaches the user.
     */
    private boolean dialogShown;
    /**
     * Set when the success message is shown; onUsbDetached then shows no failure dialog, and the
     * result dialog is marked as succeeded.
     */
    private boolean redirectShown;
    private DeviceSession session;
    /**
     * Raw-serial session built on first use by getSession and reused after that; if building it
     * throws, it stays null and the next call tries again.
     */
    private DeviceSession cachedSession;
    private Handler firmwareDataHandler;
    /**
     * Filled by findBootloaderVersion as "major.minor.build" text; it stays empty until a
     * bootloader response has been parsed.
     */
    private String bootloaderVersion = "";
    /**
     * Compared with the adapter's key check value in upgradeAdapter; if they differ, the upgrade
     * stops and is reported as not supported.
     */
    private String expectedKcv = "";

    /**
     * Uses the SDK's client session, not the raw-serial one. Each failure only sets
     * connectionLost, and runUpgrade carries on; the first later runOperation or performOperation
     * then reports the failure.
     */
    private void switchAdapterToBootloader() {

        session = pulseSdkBuilder.getUascpClient();
        try {
            Log.e("", "bootAdapter:switchUsbAdapterToBootloader");
            session.switchToBootloader();
        } catch (UascpIoException ex) {
            Log.e("", "bootAdapter:UascpIoException:" + ex.toString());
            connectionLost = true;
        } catch (UascpAdapterException ex) {
            Log.e("", "bootAdapter:UascpAdapterException:" + ex.toString());
            connectionLost = true;
        } catch (InterruptedException excd) {
            Log.e("", "bootAdapter:InterruptedException:" + excd.toString());
            connectionLost = true;
        }
    }

    private String getStatusText() {
        return statusPresenter.getStatusText();
    }

    /**
     * Returns the empty string when reading fails; upgradeAdapter reads that as "no
     * application-mode answer" and goes to the upgrade without the key check.
     */
    private String readFirmwareVersion() {
        session = pulseSdkBuilder.getUascpClient();
        try {
            return session.getAdapterFirmwareVersion();
        } catch (UascpIoException ex) {
            Log.e("", "getFWversion:catch:UascpIoException:" + ex.toString());
        } catch (UascpAdapterException ex) {
            Log.e("", "getFWversion:catch:UascpAdapterException:" + ex.toString());
        }
        return "";
    }

    /**
     * Reuses the session that readFirmwareVersion just set, so it must be called after it; it
     * returns the value as hex text, or empty text on failure.
     */
    private String readKeyCheckValue() {
        String kcVersion = "";
        try {
            byte[] kcVBytes = session.getKeyCheckValue();
            kcVersion = convertKCVtoreadable(kcVBytes);
            Log.e("", "" + Arrays.toString(kcVBytes));
            Log.e("", "convertKCVtoreadable:" + kcVersion);
        } catch (UascpIoException ex) {
            Log.e("", "getHWversion:uascpio:" + ex.toString());
        } catch (UascpAdapterException ex) {
            Log.e("", "getHWversion:uascpadapter:" + ex.toString());
        }
        return kcVersion;
    }

    /**
     * Unlike the SDK client used for the version reads, this session talks over raw serial, and
     * the bootloader and chunk exchanges use it.
     */
    private DeviceSession getSession() {
        if (cachedSession == null) {
            try {
                cachedSession = new DeviceSession(UascpRawSerial.getInstance(context, DeviceOperationPresenter.recvQueue, EventBus.getDefault()), true);
            } catch (UascpIoException ex) {
                // the session stays null
            }
        }
        return cachedSession;
    }

    /**
     * Shows the loading dialog until a result arrives. The handler is bound to the looper of the
     * calling thread, so the follow-up work, including startUsbProcess, runs there.
     */
    private void startFirmwareDataFetch() {
        loadingDialog.show();
        firmwareDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The task hands back the upgrade data in the message bundle under
                // "firmwareinstance"; this field is replaced with it before any check.
                firmwareData = (UsbFirmwareData) msg.getData().getSerializable("firmwareinstance");
                Log.e(TAG, "url:" + firmwareData.getBootloaderUrl());
                // There are three outcomes: fetch failed gives the failure dialog, an empty
                // bootloader URL polls again, and anything else starts the USB process.
                if (firmwareData.isFetchFailed()) {
                    loadingDialog.dismiss();
                    upgradeFailed = true;
                    showRetryDialog(getString(R.string.text_communication_failed));
                } else if("".equalsIgnoreCase(firmwareData.getBootloaderUrl())) {
                    // The answer fills this same instance: look again shortly, without a new request.
                    sendMessageDelayed(Message.obtain(msg), 5);
                } else {
                    loadingDialog.dismiss();
                    startUsbProcess();
                }
            }
        };
        // The task receives the instance created in onCreate and the same handler, so every poll
        // reads the state it updates.
        FirmwareDataTask firmwareDataTask = new FirmwareDataTask(firmwareData, firmwareDataHandler, loadingDialog);
        firmwareDataTask.execute();
    }

    /**
     * A match means this bootloader version was sent before and its file is still stored, so the
     * step only resends it.
     */
    private boolean isBootloaderVersionMatch() {
        return (ConfigPreferences.getInstance().getBlVersion(context).equalsIgnoreCase(firmwareData.getBootloaderVersion()));
    }

    /**
     * Restarts the USB device manager, then polls five times one second apart. Each poll asks
     * isBootloaderMode, which parses bootloaderVersion when the reply looks like a bootloader
     * reply. The result is false on every path and runUpgrade does not read it; the parsed field
     * is what the next steps use.
     */
    private boolean waitForBootloaderMode() {
        try {
            UsbDeviceManager.restart(getContext(), true, eventBus);
            int count = 5;
            while(count>=1) {
                Thread.sleep(1000);
                session = getSession();
                isBootloaderMode(null, true);
                count--;
            }
            if(count == 0) {
                return false;
            }
        } catch (InterruptedException excp) {
            Log.e("", "InterruptedException:isBootloadermode:" + excp.toString());
        }
        return false;
    }

    private boolean isFirmwareVersionMatch() {
        return (ConfigPreferences.getInstance().getFwVersion(context).equalsIgnoreCase(firmwareData.getApplicationVersion()));
    }

    private boolean isReplacer123VersionMatch() {
        return (ConfigPreferences.getInstance().getReplacer123Version(context).equalsIgnoreCase(firmwareData.getReplacer123Version()));
    }

    private boolean isReplacerVersionMatch() {
        return (ConfigPreferences.getInstance().getReplacer(context).equalsIgnoreCase(firmwareData.getReplacerVersion()));
    }

    /**
     * Polls the adapter up to five times, one second apart, with an empty APDU, which gives about
     * five seconds at most. A reply whose first hex byte is "80" means replacer mode and returns
     * true at once. Any protocol exception ends the loop with false, and an interrupt returns
     * false.
     */
    private boolean isReplacerMode() {
        Log.e("", "isReplacermode:called");
        boolean isReplacerMode = true;
        int count = 5;
        byte[] replacerVersion = null;
        while (isReplacerMode && count >= 1) {
            try {
                Thread.sleep(1000);
                Log.e("", "isReplacermode:calledanduascp:" + session);
                session = getSession();
                if (replacerVersion != null) {
                    Log.e("", "isReplacermode:replacerversion:length:" + bytesToHex(replacerVersion).length());
                }
                // Checks the reply from the previous pass, so an 18-character reply ends the loop
                // one pass later.
                if ((replacerVersion != null) && (bytesToHex(replacerVersion).length() == 18)) {
                    isReplacerMode = false;
                }
                replacerVersion = session.transceiveApdu(new byte[]{});
                Log.e("", "isReplacermode:hexa:" + bytesToHex(replacerVersion));
                if (bytesToHex(replacerVersion).length() > 0 &&
                        "80".equalsIgnoreCase(bytesToHex(replacerVersion).substring(0, 2))) {
                    Log.e("", "isReplacermode:condition:true");
                    return true;
                }
                count--;
            } catch (UascpIoException excp) {
                Log.e("", "" + excp.toString());
                break;
            } catch (UascpAdapterException excp) {
                Log.e("", "UascpAdapterException:" + excp.toString());
                break;
            } catch (UascpClientException excp) {
                Log.e("", "UascpClientException:" + excp.toString());
                break;
            } catch (InterruptedException excp) {
                return false;
            }
        }
        return false;
    }

    /**
     * Sends an empty APDU, parses the reply into the bootloaderVersion field and compares it with
     * the server's bootloader version. The local variable shadows the field, hence
     * this.bootloaderVersion. Any exception, including a reply too short for
     * findBootloaderVersion, gives false.
     */
    private boolean isUsbBootloaderUpdated() {
        String bootloaderVersion = firmwareData.getBootloaderVersion();
        try {
            byte[] apdu = session.transceiveApdu(new byte[]{});
            findBootloaderVersion(bytesToHex(apdu));
            if (bootloaderVersion.equalsIgnoreCase(this.bootloaderVersion)) {
                return true;
            }
        } catch (Exception excp) {
            Log.e("", "isUsbBootloaderupdated:" + excp.toString());
        }
        return false;
    }

    /**
     * On a match the stored file is resent. Otherwise it is downloaded and sent, and the new
     * version is stored only when neither failure flag is set, so a failed step runs again on the
     * next attempt.
     */
    private void updateBootloaderStep() {

        if(isBootloaderVersionMatch()) {
            runOperation("boot");
        } else {
            performOperation("boot");
            if (!upgradeFailed && !connectionLost) {
                ConfigPreferences.getInstance().setBlVersion(firmwareData.getBootloaderVersion(), context);
            }
        }
    }

    /**
     * Same pattern as updateBootloaderStep, for the application firmware file and its stored
     * version.
     */
    private void updateFirmwareStep() {
        if(isFirmwareVersionMatch()) {
            runOperation("firmware");
        } else {
            performOperation("firmware");
            if (!upgradeFailed && !connectionLost) {
                ConfigPreferences.getInstance().setFwVersion(firmwareData.getApplicationVersion(), context);
            }
        }
    }

    /**
     * ProcessPhoenix restarts the app process and opens HomeActivity as its first screen.
     */
    private void restartApp() {
        Intent i = new Intent(getActivity(), HomeActivity.class);
        ProcessPhoenix.triggerRebirth(getActivity(), i);
    }

    /**
     * Runs on the upgrade thread. In replacer mode it sends the bootloader, then the firmware. If
     * the adapter already runs the server's bootloader, only the firmware is downloaded and sent.
     * Otherwise a replacer image is chosen by the adapter's bootloader version, and the bootloader
     * and the firmware follow it.
     */
    private void readBinFiles() {

        Log.e("", "readingBinFiles:handleSuccessfulProcess:Upgrade");
        if (isReplacerMode()) {
            updateBootloaderStep();
        } else {
            if (isUsbBootloaderUpdated()) {
                Log.e("", "readingBinFiles:isUsbBootloaderupdated");
                performOperation("firmware");
                return;
            }

            Log.e("", "readingBinFiles:else");
            // bootloaderVersion below is the field parsed earlier by waitForBootloaderMode or
            // isUsbBootloaderUpdated, not a local variable.
            VersionUtil bootloaderVersion102 = null;
            VersionUtil adapterBootloaderVersion = null;
            try {
                bootloaderVersion102 = new VersionUtil("1.0.2");
                Log.e("", "readingBinFiles:adapterBootloaderVersion:" + bootloaderVersion);
                adapterBootloaderVersion = new VersionUtil(bootloaderVersion);
            } catch (Exception excp) {
                Log.e("", "exception in reading bin file" + excp.toString());
            }

            // compareTo below 1 means the adapter's version compares at or below 1.0.2, which
            // selects replacer123. If parsing the version threw, adapterBootloaderVersion is null
            // and the plain replacer branch runs.
            if (adapterBootloaderVersion != null && adapterBootloaderVersion.compareTo(bootloaderVersion102) < 1) {
                Log.e("", "readingBinFiles:bootloader<=1.0.2");
                if (isReplacer123VersionMatch()) {
                    runOperation("replacer123");
                } else {
                    performOperation("replacer123");
                    if (!upgradeFailed && !connectionLost) {
                        ConfigPreferences.getInstance().setReplacer123Version(firmwareData.getReplacer123Version(), context);
                    }
                }
            } else {
                Log.e("", "readingBinFiles:bootloader>1.0.2");
                if (isReplacerVersionMatch()) {
                    Log.e("", "readingBinFiles:isreplacerversionmatch");
                    runOperation("replacer");
                } else {
                    Log.e("", "readingBinFiles:isreplacerversionnotmatch");
                    performOperation("replacer");
                    if (!upgradeFailed && !connectionLost) {
                        ConfigPreferences.getInstance().setReplacer(firmwareData.getReplacerVersion(), context);
                    }
                }
            }
            // Each later step checks connectionLost itself before sending, so a lost connection
            // turns the next step into the failure dialog.
            updateBootloaderStep();
        }
        updateFirmwareStep();
    }

    /**
     * Sleeps two seconds on the calling looper thread before the work moves to a new thread. The
     * flag is set after the if block, so further calls do nothing until the next attach resets it.
     */
    private void startUsbProcess() {
        if (!usbProcessStarted) {
            Log.e(TAG, "isusbProcessStarted:insideif" + usbProcessStarted);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException excp) {
                Log.e("", "onUsbAttached:InterruptedException:" + excp.toString());
            }
            new Thread(() -> {
                if(!connectionLost) {
                    Log.e(TAG, "exit:insideif" + connectionLost);
                    upgradeAdapter();
                }
                else {
                    Log.e(TAG, "exit:else" + connectionLost);
                    upgradeFailed = true;
                    // Dialogs build views and a Handler, so they must be created on the main
                    // thread.
                    getActivity().runOnUiThread(() -> showRetryDialog(getString(R.string.text_communication_failed)));
                }
            }).start();
        }
        usbProcessStarted = true;
    }

    private void initViews() {
    }

    /**
     * redirectShown is set before showRetryDialog so the dialog it builds is marked as succeeded.
     */
    private void showRedirectMessage() {
        redirectShown = true;
        String upgradeVersion = firmwareData.getApplicationVersion();
        showRetryDialog(getString(R.string.upgrade_usb_redirect_msg) + " "
                + upgradeVersion + ".\n" + getString(R.string.usb_upgrade_unplug_msg));
    }

    /**
     * Runs on the upgrade thread. A non-empty firmware version means the adapter answered, and
     * then its key check value must equal expectedKcv or the upgrade stops as not supported. An
     * empty version skips that check. Any exception from the whole chain ends in the
     * communication-failed dialog.
     */
    private void upgradeAdapter() {
        try {
            String firmwareVersion = readFirmwareVersion();
            if(!"".equalsIgnoreCase(firmwareVersion)) {
                String adapterKcv = readKeyCheckValue();
                adapterKcv = adapterKcv.replaceAll("", "");
                Log.e("", "trimmed:kcv:" + adapterKcv);
                if (!adapterKcv.equalsIgnoreCase(expectedKcv)) {
                    Log.e("", "upgrade not supported");
                    upgradeNotSupported = true;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRetryDialog(getString(R.string.text_usb_upgrade_not_supported));
                        }
                    });
                    return;
                }
                Log.e("", "upgradeAdapter:appmode");
            } else {
                Log.e("", "negativecase");
            }

            runUpgrade();
        } catch (Exception excp) {
            Log.e("", "upgradeAdapter:excep" + excp.toString());
            upgradeFailed = true;
            getActivity().runOnUiThread(() -> showRetryDialog(getString(R.string.text_communication_failed)));
        }
    }

    /**
     * The order matters: the adapter must be in bootloader mode and its version parsed before
     * readBinFiles chooses images. The redirect text is then posted to the main thread and the USB
     * manager is stopped.
     */
    private void runUpgrade() {
        switchAdapterToBootloader();
        waitForBootloaderMode();
        readBinFiles();
        getActivity().runOnUiThread(() -> {
            redirectText.setText(getString(R.string.upgrade_usb_redirect_msg)
                    + " " + firmwareData.getApplicationVersion() + ".\n" + getString(R.string.usb_upgrade_unplug_msg));
        });
        UsbDeviceManager.stopInstance();
    }

    /**
     * Shows a fixed 10% progress, which matches the starting value of the progress field.
     */
    private void showUpgradeProgress() {
        Log.e("", "upgradeViewforUpdate");
        upgradeMessage.setVisibility(View.VISIBLE);
        usbProgressBar.setVisibility(View.VISIBLE);
        usbProgressBar.setIndeterminate(false);
        usbProgressBar.setProgress(10);
        configureStatusText.setText(getString(R.string.ongoing_upgradation) + " (" + 10 + "%)");
    }

    private void showNotConnected() {
        usbProgressIndicator.setVisibility(View.INVISIBLE);
        connectionStatusText.setText(R.string.text_not_connected);
    }

    /**
     * The key check value as hex text, for display.
     */
    private String convertKCVtoreadable(byte[] kcv) {
        return org.bouncycastle.util.encoders.Hex.toHexString(kcv);
    }

    private String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte byt : bytes) result.append(String.format("", byt));
        return result.toString();
    }

    /**
     * Maps the operation to a fixed file name in the app's internal files directory. These are the
     * same names sendChunks reads, and any operation other than boot, replacer and replacer123
     * goes to the firmware file. The body is copied 4096 bytes at a time through an 8192-byte
     * buffered stream.
     */
    private void saveFirmwareFile(ResponseBody body, String operation) throws IOException {
        byte[] fileReader = new byte[4096];
        InputStream inputStream = null;
        OutputStream outputStream = null;
        inputStream = new BufferedInputStream(body.byteStream(), 8192);

        File futureStudioIconFile = null;
        if(operation.equalsIgnoreCase("boot")) {
            Log.e("", "downloadFile:BOOTLOADER");

            futureStudioIconFile = new File(context.getFilesDir().getAbsolutePath() + File.separator
                    + "bootloader.sfif");
        }
        else if(operation.equalsIgnoreCase("replacer")) {
            Log.e("", "downloadFile:REPLACER");

            futureStudioIconFile = new File(context.getFilesDir().getAbsolutePath() + File.separator
                    + "replacer.sfif");
        }
        else if(operation.equalsIgnoreCase("replacer123")) {
            Log.e("", "downloadFile:REPLACER123");

            futureStudioIconFile = new File(context.getFilesDir().getAbsolutePath() + File.separator
                    + "replacer123.sfif");
        }
        else {
            Log.e("", "downloadFile:FIRMWARE");

            futureStudioIconFile = new File(context.getFilesDir().getAbsolutePath() + File.separator
                    + "firmwareUpgrade.sfif");
        }

        try {
            int read = 0;
            outputStream = new FileOutputStream(futureStudioIconFile);
            while ((read = inputStream.read(fileReader)) != -1) {
                outputStream.write(fileReader, 0, read);
            }
        } catch (IOException ex) {
            // A partly written image is not kept, so it is never flashed.
            futureStudioIconFile.delete();
            throw ex;
        } finally {
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
            inputStream.close();
        }
    }

    /**
     * If a session exists, the parameter is replaced by the reply to an empty APDU; a protocol
     * exception keeps the value passed in. A reply whose first hex byte is "00" counts as
     * bootloader mode and is parsed into bootloaderVersion.
     */
    private boolean isBootloaderMode(byte[] bootloaderVersion, boolean isNullApdu) {
        if(bootloaderVersion != null) {
            Log.e("", "isBootloadermode:bootloaderVersion:length:" + bytesToHex(bootloaderVersion).length());
        }
        if(bootloaderVersion != null)
            bytesToHex(bootloaderVersion).length();
        if (session != null) {
            try {
                bootloaderVersion = session.transceiveApdu(new byte[]{});
            } catch (UascpIoException excp) {
            } catch (UascpAdapterException excp) {
            } catch (UascpClientException excp) {
            }
        }
        Log.e("", "isBootloadermode:hexa:" + bytesToHex(bootloaderVersion));
        if (bytesToHex(bootloaderVersion).length() > 0 &&
                "00".equalsIgnoreCase(bytesToHex(bootloaderVersion).substring(0, 2))) {
            Log.e("", "isBootloadermode:condition:true");
            findBootloaderVersion(bytesToHex(bootloaderVersion));
            return true;
        }
        return false;
    }

    /**
     * Fragment.instantiate builds the fragment through its public no-argument constructor.
     */
    public static FirmwareUpgradeFragment instance(Context context) {
        return (FirmwareUpgradeFragment) Fragment.instantiate(context, FirmwareUpgradeFragment.class.getName());
    }

    /**
     * Picks the download URL for the operation from the upgrade data and runs the Retrofit call
     * synchronously, so it must run off the main thread, as performOperation arranges. A null body
     * or an IOException sets connectionLost; otherwise the file is stored for sendChunks.
     */
    private void fetchFileFromServer(String operation) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("https://upgrade-stage.example");
        FileDownloadClient downloadService = retrofitBuilder.build().create(FileDownloadClient.class);
        Call<ResponseBody> call = null;
        if (operation.equalsIgnoreCase("boot")) {
            Log.e("", "fetchfileFromServer:BOOTLOADER:" + firmwareData.getBootloaderUrl());
            call = downloadService.downloadUpgradeFile(firmwareData.getBootloaderUrl());
        } else if (operation.equalsIgnoreCase("replacer")) {
            Log.e("", "fetchfileFromServer:REPLACER:" + firmwareData.getReplacerUrl());
            call = downloadService.downloadUpgradeFile(firmwareData.getReplacerUrl());
        } else if (operation.equalsIgnoreCase("replacer123")) {
            Log.e("", "fetchfileFromServer:REPLACER_123:" + firmwareData.getReplacer123Url());
            call = downloadService.downloadUpgradeFile(firmwareData.getReplacer123Url());
        } else {
            Log.e("", "fetchfileFromServer:FIRMWARE:" + firmwareData.getApplicationUrl());
            call = downloadService.downloadUpgradeFile(firmwareData.getApplicationUrl());
        }

        try {
            ResponseBody response = call.execute().body();
            if (response != null) {
                saveFirmwareFile(response, operation);
            } else {
                connectionLost = true;
            }
        } catch (IOException excp) {
            Log.e("", "fetchfileFromServer:excp" + excp.toString());
            connectionLost = true;
        }
    }

    /**
     * Takes characters 3–4, 6–7 and 9–10 as major, minor and build and strips leading zeros while
     * keeping a lone zero. For an input such as "00 01 00 02", this gives "1", "0" and "2", so
     * bootloaderVersion becomes "1.0.2". Input shorter than 11 characters throws
     * StringIndexOutOfBoundsException to the caller.
     */
    private void findBootloaderVersion(String bootloaderApduResponse) {
        String majorVersion = bootloaderApduResponse.substring(3, 5);
        majorVersion = majorVersion.replaceFirst("^0+(?!$)", "");
        String minorVersion = bootloaderApduResponse.substring(6, 8);
        minorVersion = minorVersion.replaceFirst("^0+(?!$)", "");
        String buildNumberVersion = bootloaderApduResponse.substring(9, 11);
        buildNumberVersion = buildNumberVersion.replaceFirst("^0+(?!$)", "");

        bootloaderVersion = majorVersion + "." + minorVersion + "." + buildNumberVersion;
        Log.e("", "findBootloaderVersion:" + bootloaderVersion);
    }

    private File getFirmwareFile(String fileName) {
        return new File(context.getFilesDir().getAbsolutePath() + File.separator + fileName);
    }

    /**
     * The download runs on its own thread, and join blocks the calling upgrade thread until the
     * file is written, so connectionLost is final before it is checked.
     */
    private void performOperation(String operation) {
        Thread download = new Thread(() -> {
            fetchFileFromServer(operation);
        });
        download.start();
        try {
            download.join();
        } catch (InterruptedException excp) {
            Log.e("", "performOperations:excp:" + excp.toString());
        }
        if(!connectionLost) {
            sendChunks(operation);
        }
        else {
            upgradeFailed = true;
            getActivity().runOnUiThread(() -> showRetryDialog(getString(R.string.text_communication_failed)));
        }
    }

    /**
     * Sends the file stored by an earlier run without downloading it again.
     */
    private void runOperation(String operation) {
        if(!connectionLost) {
            sendChunks(operation);
        }
        else {
            upgradeFailed = true;
            getActivity().runOnUiThread(() -> showRetryDialog(getString(R.string.text_communication_failed)));
        }
    }

    /**
     * Loads the stored image into BootProtocol, sends it one chunk at a time over the raw-serial
     * session with a 500 ms pause per chunk, and posts a progress update for each chunk. For
     * example, a file read as 3 chunks takes three exchanges and about 1.5 s of pauses. Only the
     * last reply's status decides success. Any exception, such as a missing stored file, ends in
     * the communication-failed dialog.
     */
    private void sendChunks(String operation) {
        byte[] rApdu = null;

        try {
            if (connectionLost) {
                upgradeFailed = true;
                getActivity().runOnUiThread(() -> showRetryDialog(getString(R.string.text_communication_failed)));
                return;
            }
            final boolean isOperationFirmware = operation.equalsIgnoreCase("firmware");
            BootProtocol bp = new BootProtocol();
            String fileName = null;
            File file = null;
            if (operation.equalsIgnoreCase("boot")) {
                Log.e("", "readImageFileFromInternal:BOOTLOADER");
                fileName = "bootloader.sfif";
            } else if (operation.equalsIgnoreCase("replacer")) {
                Log.e("", "readImageFileFromInternal:REPLACER");
                fileName = "replacer.sfif";
            } else if (operation.equalsIgnoreCase("replacer123")) {
                Log.e("", "readImageFileFromInternal:REPLACER123");
                fileName = "replacer123.sfif";
            } else {
                Log.e("", "readImageFileFromInternal:FIRMWARE");
                fileName = "firmwareUpgrade.sfif";
            }
            file = getFirmwareFile(fileName);
            try (InputStream firmwareInputStream = new FileInputStream(file)) {
                // readWithLimit is given 248 as the limit and returns the chunk count. The stream
                // is closed right after, so the chunks must already be held inside BootProtocol.
                totalChunks = bp.readWithLimit(firmwareInputStream, 248);
            }
            session = getSession();
            if(session != null) {
                // Turns off protocol debug output for the transfer; without a session, the first
                // transceive call throws and the catch below reports the failure.
                session.setDebugLevel(Debug.DebugLevel.DISABLE);
            }
            int count = 5;
            byte[] doNothing = null;
            while (totalChunks > 0) {
                Log.e("", "handleSuccessfulProcess:totalChunks:" + totalChunks);
                byte[] cApdu = bp.nextChunk();
                Log.e("", "handleSuccessfulProcess:cAPDU:" + bytesToHex(cApdu));
                rApdu = session.transceiveApdu(cApdu);
                Log.e("", "handleSuccessfulProcess:rAPDU:" + bytesToHex(rApdu));
                doNothing = rApdu;
                Thread.sleep(500);
                if ("".equalsIgnoreCase(bytesToHex(doNothing))) {
                    count--;
                }
                if ((count == 0) && ("".equalsIgnoreCase(bytesToHex(rApdu)))) {
                    connectionLost = true;
                    return;
                }
                // Progress changes touch views, so they go through chunkHandler, which was created
                // on the main thread in onCreate.
                chunkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgressFor(operation);
                    }
                });
                totalChunks--;
            }

            // Replies in the middle of the loop are not parsed; a status other than NO_ERROR in
            // the last reply fails the step and sets connectionLost, so later steps stop too.
            BootProtocol.Status chunksStatus = bp.parseStatus(rApdu);
            if (chunksStatus != BootProtocol.Status.NO_ERROR) {
                Log.e("", "handleSuccessfulProcess:Negative response: '" + chunksStatus.toString() + "'");
                upgradeFailed = true;
                getActivity().runOnUiThread(() -> showRetryDialog(getString(R.string.text_communication_failed)));
                connectionLost = true;
                return;
            }
            if(totalChunks != 0) {
                if(totalChunks > 0) {
                    Thread.sleep(3000);
                }
            }
            // Only the firmware step, the last one in every path through readBinFiles, moves
            // progress to 100% and shows the success message.
            if(isOperationFirmware) {
                Log.e("", "handleSuccessfulProcess:progressStatus:" + progress);
                // The Runnable runs later on the main thread and reads totalChunks at that time,
                // when the loop has already brought it to zero.
                progressHandler.post(() -> {
                    progress = 100;
                    if ((progress == 100) && ((totalChunks == 0) || (totalChunks == 1))) {
                        Log.e("", "handleSuccessfulProcess:totalChunks0");
                        Log.e("", "currentoperation:" + operation);
                        if (operation.equalsIgnoreCase("firmware")) {
                            updateProgress(progress);
                            showRedirectMessage();
                        }
                    }
                });
                try {
                    Thread.sleep(200);
                } catch(InterruptedException excp) {
                    Log.e("", "readImageFileFromInternal:excp" + excp.toString());
                }
            }

        } catch (Exception excp) {
            Log.e("", "exception:" + excp.toString());
            upgradeFailed = true;
            getActivity().runOnUiThread(() -> showRetryDialog(getString(R.string.text_communication_failed)));
        } finally {
            if(operation.equalsIgnoreCase("firmware")) {
            }
        }
    }

    /**
     * Runs on the main thread for each chunk sent. Replacer chunks report the current value, which
     * is 10 on the first pass; bootloader chunks set 30, firmware chunks 70.
     */
    private void updateProgressFor(String operation) {
        if(operation.equalsIgnoreCase("replacer") ||
                operation.equalsIgnoreCase("replacer123")) {
            Log.e("", "handleSuccessfulProcess:REPLACER:progressStatus:" + progress);
            updateProgress(progress);
        }
        if(operation.equalsIgnoreCase("boot")) {
            progress = 30;
            Log.e("", "handleSuccessfulProcess:BOOTLOADER:progressStatus:" + progress);
            updateProgress(progress);
        }
        if(operation.equalsIgnoreCase("firmware")) {
            progress = 70;
            Log.e("", "handleSuccessfulProcess:FIRMWARE:progressStatus:" + progress);
            updateProgress(progress);
        }
    }

    /**
     * The cancel action casts the host to DeviceConfigurationActivity, so this fragment must be
     * hosted by that activity. The success action restarts the app.
     */
    private void setClickListeners(boolean isEnable) {
        cancelImage.setOnClickListener(view -> {
            ((DeviceConfigurationActivity)context)
                    .showAbortDialog(getString(R.string.cancel_usb_upgrade_operation));
        });
        successImage.setOnClickListener(view -> restartApp());
    }

    /**
     * Stops the SDK's USB service when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pulseSdkBuilder != null) {
            pulseSdkBuilder.stopUsbService();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up later, in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_usb_upgrade, container, false);
        initViews();
        return view;
    }

    /**
     * Stores the context that the preferences, files and sessions use. Clearing the cylinder and
     * database listeners leaves only USB events arriving here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        pulseSdkBuilder = PulseSdkBuilder.getInstance();
        pulseSdkBuilder.setUsbConnectionListener(this);
        pulseSdkBuilder.setCylinderConnectionListener(null);
        pulseSdkBuilder.setDatabaseListener(null);

    }

    /**
     * The views bound here are used by onUsbAttached and by the progress and dialog methods.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        connectionStatusText = view.findViewById(R.id.checking_usb_connection);
        configureStatusText = view.findViewById(R.id.checking_configure_connection);
        usbProgressIndicator = view.findViewById(R.id.i_usb_progress);
        usbProgressBar = view.findViewById(R.id.usb_progress);
        usbConnectionImage = view.findViewById(R.id.usb_connection);
        cancelImage = view.findViewById(R.id.cancel_image);
        successImage = view.findViewById(R.id.success_image);
        upgradeMessage = view.findViewById(R.id.upgrade_msg);
        redirectText = view.findViewById(R.id.redirect_text);

        showNotConnected();
        setClickListeners(false);
    }

    /**
     * Registers the SDK event bus and gets the USB device manager, which is stopped again in
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (pulseSdkBuilder != null) {
            pulseSdkBuilder.registerEventBus();
        }
        UsbDeviceManager.getInstance(context, eventBus).isOpen();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the SDK in the "USB_UPGRADE" mode with empty values for the two text arguments.
        pulseSdkBuilder.start(context, "", "", "USB_UPGRADE");
    }

    /**
     * Unregisters the event bus and restarts and stops the USB device manager; exceptions from
     * those calls are ignored.
     */
    @Override
    public void onStop() {
        Log.e("", "onStop");
        if (pulseSdkBuilder != null) {
            pulseSdkBuilder.unregisterEventBus();
        }
        try {
            UsbDeviceManager.restart(getContext(), false, eventBus);
            UsbDeviceManager.stopInstance();
        } catch (Exception excp) {

        }
        super.onStop();
    }

    /**
     * Android calls onCreate on the main thread, so both handlers below post to the main looper.
     * firmwareData is created only when a network connection is present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Changing speed to higher level
        ConfigPreferences.getInstance().setBaudRate(921600, context);

        statusPresenter = new CylinderStatusPresenter(context);
        progressHandler = new Handler();
        chunkHandler = new Handler();
        loadingDialog = LoadingDialog.create(getActivity(), getString(R.string.text_loding_upgrade));
        statusPresenter.setProcessFlags(true, false, false, false, false, false, false);
        if (Utils.isNetworkConnected(getContext())) {
            firmwareData = new UsbFirmwareData();
        }
    }

    /**
     * Creates a Handler, so it must run on the main thread; background callers go through
     * runOnUiThread. Message codes 2 and 3 restart the app. The flags decide the dialog's mode:
     * failed means restart required, not supported means repeat, success message means succeeded.
     * Only the first call per instance shows a dialog.
     */
    public void showRetryDialog(String failedReason) {
        Log.e("", "showRetryDialog:failedreason:" + failedReason);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2:
                    case 3: {
                        restartApp();
                    }
                    break;
                }
            }
        };
        Log.e("", "showRetryDialog:isRestartapp:isUsbFirmwareUpdated:" + upgradeFailed + ":" + upgradeNotSupported);
        ResultDialog resultDialog = new ResultDialog(context, handler, getStatusText(), failedReason, interruptRepeat);
        resultDialog.setCancelable(false);
        if (upgradeFailed) {
            resultDialog.setRestartRequired(true);
        }
        if (upgradeNotSupported) {
            resultDialog.setUpgradeRepeat(true);
        }
        if (redirectShown) {
            resultDialog.setUpgradeSucceeded(true);
        }
        if (!dialogShown) {
            resultDialog.show();
            dialogShown = true;
        }
    }

    /**
     * Skips the text update when the fragment has no activity, and skips the bar when the views
     * are not bound yet.
     */
    public void updateProgress(int progress) {
        Log.e("", "updateCurrentProgess");
        if (getActivity() != null) {
            configureStatusText.setText(getActivity().getString(R.string.ongoing_upgradation) + " (" + progress + "%)");
        }

        if (usbProgressBar != null) {
            usbProgressBar.setProgress(progress);
            usbProgressBar.setIndeterminate(false);
        }
    }

    /**
     * Resets connectionLost and usbProcessStarted so that plugging the adapter in again starts a
     * new run. The zero-delay post runs the connected-state display after this callback returns,
     * and startFirmwareDataFetch then begins the chain.
     */
    @Override
    public void onUsbAttached() {
        Log.e(TAG, "isusbProcessStarted:" + usbProcessStarted);
        connectionLost = false;
        usbProcessStarted = false;
        usbProgressIndicator.setVisibility(View.VISIBLE);
        connectionStatusText.setText(getString(R.string.checking_connection));
        usbConnectionImage.setImageResource(R.drawable.usb_step_gray);
        new Handler().postDelayed(() -> statusPresenter.showUsbConnected(usbConnectionImage, connectionStatusText, usbProgressIndicator), 0);
        showUpgradeProgress();
        startFirmwareDataFetch();
    }

    /**
     * Stops the USB device manager, ignoring errors, and marks the upgrade as failed. The failure
     * dialog is shown only if the success message has not been shown already.
     */
    @Override
    public void onUsbDetached() {
        Log.e("", "UsbDeviceDetached");
        try {
            UsbDeviceManager.restart(getContext(), false, eventBus);
            UsbDeviceManager.stopInstance();
        } catch (Exception excp) {
        }
        upgradeFailed = true;
        if(!redirectShown) {
            showRetryDialog(getString(R.string.text_communication_failed));
        }
    }
}
