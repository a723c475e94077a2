/*
 * Runs one screen that takes a device through USB attach, cylinder connection, setup-data fetch
 * and one chosen operation: configure, reset, upgrade, bootloader, maintenance, audit trail,
 * diagnostics or serial-number read. On attach the fragment registers itself with the object
 * PulseSdkBuilder.getInstance() returns, as all four listener kinds. It then starts the SDK with
 * an operation string built from boolean arguments and reacts to the SDK callbacks by updating
 * views, mostly through a CylinderStatusPresenter. Failures open a ResultDialog whose Handler
 * either resets the screen and restarts the SDK (message 1) or closes the activity (message 2).
 * Timers and Handlers space the visible steps from 10 ms to 5 s apart, and timer callbacks reach
 * the UI thread only while the fragment is added.
 */
package app.devconfig.singlescreen;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.base.BaseFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.LinkUrlResolver;
import com.assaabloy.stg.msf.config.android.devicereset.DeviceConfigurationActivity;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;
import com.assaabloy.stg.msf.pulse_sdk.listeners.CylinderConnectionListener;
import com.assaabloy.stg.msf.pulse_sdk.listeners.DatabaseListener;
import com.assaabloy.stg.msf.pulse_sdk.listeners.SerialNumberMatcherListener;
import com.assaabloy.stg.msf.pulse_sdk.listeners.UsbConnectionListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object receives USB, cylinder, database and serial-match callbacks. onAttach installs it for
 * all four, and onDetach clears three of them.
 */
public class DeviceConfigFragment extends BaseFragment
        implements UsbConnectionListener, CylinderConnectionListener, DatabaseListener, SerialNumberMatcherListener {

    private static final String TAG = DeviceConfigFragment.class.getName();

    // UI State
    public boolean cylinderConfFailed, setupCardFailed;
    private boolean retryRequested;
    /**
     * usbAttached follows the latest USB attach or detach callback and is reported by
     * isUsbAttached().
     */
    private boolean usbAttached, popupsDismissed;

    // Views
    public ProgressBar usbProgress;
    public ProgressBar lockProgress, configureProgress;
    public ImageView usbConnectionIcon, lockConnectionIcon;
    public TextView step3Description, statusText, upgradeMessageText;
    public TextView checkingUsbText, checkingLockText, fetchingDataText;
    public TextView applyingDataText, checkingConfigureText, redirectText;
    public ImageView configureProcessIcon;
    public TextView titleHeader, titleHeader2;
    public ImageView cancelImage, successImage;
    public LinearLayout successParent;
    /**
     * Made visible only by a successful serial-number read, so the same screen can read another
     * device.
     */
    public Button repeatSerialButton;

    // Workflow Booleans
    private boolean isBoot, isMaintenance, isAuditTrail, isReadSerialNo, isReconfigure, isConfigured;
    private boolean isReadDiagnostics, isBootLoader;
    /**
     * One-shot flags for the next showRetryDialog call. usbDetachedFlag is passed to ResultDialog,
     * notSupportedFlag maps to setRepeatInterrupted and latestFirmwareFlag maps to setUpgrading,
     * and all three are cleared once the dialog is built.
     */
    private boolean latestFirmwareFlag, notSupportedFlag, usbDetachedFlag;
    /**
     * cylinderProcessStarted is true from USB attach until detach. The retry and repeat paths
     * restart the SDK only while it is true.
     */
    private boolean cylinderProcessStarted, operationSucceeded;
    /**
     * Starts false and is set only by setProcessRunning(false). Nothing in this class sets it back
     * to false.
     */
    private boolean serialNumberChecked;

    // Data
    private LocksUpdatersDto locksUpdatersDto;
    /**
     * Replaced in onCreateView by the "menuOperation" argument, which may be null.
     * getOperationType therefore checks it with TextUtils.isEmpty before comparing.
     */
    private String menuOperation = "";
    /**
     * May become null from the arguments. compareSerialNumber has its own branch for null combined
     * with isConfigured.
     */
    private String deviceSerialNo = "";

    // Dependencies
    private PulseSdkBuilder pulseSdk;
    private CylinderStatusPresenter viewStateHelper;
    private Context context;
    private View rootView;
    /**
     * Holds the timer from the latest onSetupCardSuccess. Cancelling it stops the delayed progress
     * task, as the failure, repeat and finish paths do.
     */
    public Timer timer;

    // =================================================================================
    // ANDROID LIFECYCLE
    // =================================================================================

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The listeners are set on the object getInstance returns, so SDK callbacks arrive at this
        // fragment until onDetach clears them.
        this.pulseSdk = PulseSdkBuilder.getInstance();
        this.pulseSdk.setUsbConnectionListener(this);
        this.pulseSdk.setCylinderConnectionListener(this);
        this.pulseSdk.setDatabaseListener(this);
        this.pulseSdk.setSerialNumberMatcherListener(this);
    }

    /**
     * No arguments bundle is set here, yet onCreateView calls getArguments() without a null check.
     * A caller must therefore set arguments on the result before its view is created.
     */
    public static DeviceConfigFragment newInstance(Context context) {
        return (DeviceConfigFragment) Fragment.instantiate(context, DeviceConfigFragment.class.getName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so the flags and locksUpdatersDto are already
        // loaded here. For example, isReconfigure true gives "CONFIGURE", and the SDK starts with
        // the URL built from the dto and the dto id.
        String operationType = getOperationType();
        if (operationType.equalsIgnoreCase("READ_SERIAL_NUMBER")) {
            // A serial-number read needs no device model, so it starts with an empty URL and id.
            // Any other operation starts only when a device model was passed; with a null dto
            // nothing starts.
            this.pulseSdk.start(context, "", "", operationType);
        } else if (this.locksUpdatersDto != null) {
            this.pulseSdk.start(
                    context,
                    LinkUrlResolver.getCreateConfigurationCardUrl(this.locksUpdatersDto),
                    this.locksUpdatersDto.getId(),
                    operationType);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "iscylinderprocessStarted:" + cylinderProcessStarted);
        // Registered on every start and unregistered in onStop, so SDK events reach this fragment
        // only while it is started.
        if (this.pulseSdk != null) this.pulseSdk.registerEventBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.pulseSdk != null) this.pulseSdk.unregisterEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.pulseSdk != null) this.pulseSdk.stopUsbService();
    }

    @Override
    public void onDetach() {
        // The shared SDK drops this fragment as its USB, cylinder and database listener. The serial
        // number matcher stays, because the SDK calls it without a null check.
        if (this.pulseSdk != null) {
            this.pulseSdk.setUsbConnectionListener(null);
            this.pulseSdk.setCylinderConnectionListener(null);
            this.pulseSdk.setDatabaseListener(null);
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_single_screen_config, container, false);
        // Must run before anything else touches a view field, because every later step
        // dereferences them.
        bindViews();

        usbAttached = false;
        // Created before resetStatusViews and updateHeader, which both call into it.
        viewStateHelper = new CylinderStatusPresenter(context);
        // The argument keys must match the caller exactly, including the upper-case spellings
        // "isMAINTENANCE" and "isAUDITTRAIL".
        locksUpdatersDto = getArguments().getParcelable("deviceModelObject");
        menuOperation = getArguments().getString("menuOperation");

        isBoot = getArguments().getBoolean("isBoot");
        isBootLoader = getArguments().getBoolean("isBootLoader");
        isReconfigure = getArguments().getBoolean("isReconfigure");
        isMaintenance = getArguments().getBoolean("isMAINTENANCE");
        isAuditTrail = getArguments().getBoolean("isAUDITTRAIL");
        isReadDiagnostics = getArguments().getBoolean("isReadDiagnostics");
        isConfigured = getArguments().getBoolean("isConfigured");
        isReadSerialNo = getArguments().getBoolean("isReadSerialNo");
        deviceSerialNo = getArguments().getString("deviceSerialNo");

        // The presenter receives seven of the flags. isConfigured is not passed, although
        // getOperationType reads it.
        viewStateHelper.setProcessFlags(
                isBoot, isMaintenance, isAuditTrail, isReadSerialNo, isReconfigure, isReadDiagnostics, isBootLoader);

        resetUsbProgress();
        updateHeader(false);
        resetStatusViews();

        return rootView;
    }

    // =================================================================================
    // PULSE SDK CALLBACKS
    // =================================================================================

    @Override
    public void onUsbAttached() {
        Log.e(TAG, "UsbDeviceAttached");
        Log.e(TAG, "iscylinderprocessStarted:" + cylinderProcessStarted);
        this.usbAttached = true;
        this.popupsDismissed = false;
        this.setupCardFailed = false;

        // A serial read marks USB as connected at once. Every other operation shows a checking
        // state with a spinner and switches to connected after 2000 ms.
        if (isReadSerialNo) {
            this.checkingUsbText.setText(getString(R.string.connection_success));
            this.usbConnectionIcon.setImageResource(R.drawable.usb_step_green);
        } else {
            this.usbProgress.setVisibility(View.VISIBLE);
            this.checkingUsbText.setText(getString(R.string.checking_connection));
            this.usbConnectionIcon.setImageResource(R.drawable.usb_step_gray);
            new Handler()
                    .postDelayed(
                            () -> {
                                // The delayed runnable can fire after the fragment has left its
                                // activity. Without this check, getString and the view updates
                                // would run on a detached fragment.
                                if (!isAdded()) return;
                                this.usbProgress.setVisibility(View.INVISIBLE);
                                this.checkingUsbText.setText(getString(R.string.connection_success));
                                this.usbConnectionIcon.setImageResource(R.drawable.usb_step_green);
                            },
                            2000);
        }
        // Lets the retry and repeat paths restart the SDK for this attached device.
        this.cylinderProcessStarted = true;
    }

    @Override
    public void onUsbDetached() {
        Log.e(TAG, "UsbDeviceDetached");
        this.usbAttached = false;
        viewStateHelper.showUsbNotConnected(usbProgress, checkingUsbText, usbConnectionIcon);
        viewStateHelper.showNotConnected(
                checkingLockText,
                lockConnectionIcon,
                configureProcessIcon,
                applyingDataText,
                fetchingDataText,
                statusText);
        // setupCardFailed becomes true so that a following onSetupCardFailed does not open a
        // second dialog. usbDetachedFlag must be set before showRetryDialog, which reads it and
        // then clears it.
        this.popupsDismissed = true;
        this.setupCardFailed = true;
        this.usbDetachedFlag = true;
        showRetryDialog(getString(R.string.text_failed_conf));
        viewStateHelper.showCardStatus(
                repeatSerialButton, successImage, cancelImage, configureProgress, lockProgress);
        this.cylinderProcessStarted = false;
        upgradeMessageText.setVisibility(View.INVISIBLE);
        resetStatusViews();
    }

    @Override
    public void onSetupCardSuccess(String s) {
        Log.e(TAG, "setupDataIssued");
        viewStateHelper.showCylinderConnected(lockConnectionIcon, checkingLockText, lockProgress, fetchingDataText);
        // A new Timer is made on each call. The progress task runs 2000 ms later unless
        // cylinderConfFailed is already true, which a communication failure or dismissPopups sets.
        this.timer = new Timer();
        TimerTask task = createProgressTask();
        if (!cylinderConfFailed) {
            timer.schedule(task, 2000);
        }
    }

    @Override
    public void onSetupCardFailed(String s) {
        // Cancelling stops a pending progress task, so the progress views are not shown after a
        // failure.
        if (this.timer != null) this.timer.cancel();
        // The dialog opens only once until a retry resets setupCardFailed. An empty or null
        // message falls back to the backend-failure string.
        if (!setupCardFailed) {
            showRetryDialog(TextUtils.isEmpty(s) ? getString(R.string.unable_to_fetch_setupcard_backend) : s);
            this.setupCardFailed = true;
        }
        viewStateHelper.showSetupFailed(lockConnectionIcon, lockProgress, checkingLockText, fetchingDataText);
    }

    @Override
    public void onConnectionSuccess() {
        Log.e(TAG, "calling onConnectionSuccess");
        viewStateHelper.showCheckingConnection(checkingLockText, lockProgress, fetchingDataText, lockConnectionIcon);
        // A serial read has no setup-card step. scheduleSerialCheck calls onSetupCardSuccess
        // itself after 2000 ms, so the same progress path runs.
        if (isReadSerialNo) scheduleSerialCheck();
    }

    @Override
    public void onProgressUpdate(int percentage) {
        Log.e(TAG, "updateCurrentProgess");
        // For example, 45 shows "<ongoing text> (45%)". The bar also turns determinate so the
        // value is drawn.
        this.statusText.setText(getString(R.string.ongoing_upgradation) + " (" + percentage + "%)");
        this.configureProgress.setProgress(percentage);
        this.configureProgress.setIndeterminate(false);
    }

    @Override
    public void onOperationSuccess(String operation, String counter) {
        Log.e(TAG, "successfulCylinderConfiguration" + operation + "      " + counter);

        // Read back through isOperationSucceeded().
        operationSucceeded = true;
        successImage.setVisibility(View.VISIBLE);
        checkingConfigureText.setVisibility(View.INVISIBLE);
        configureProgress.setVisibility(View.INVISIBLE);
        applyingDataText.setVisibility(View.INVISIBLE);

        updateHeader(true);

        // A plain upgrade is isBoot without isBootLoader, and a bootloader run is both flags true.
        // Both show the success panel with a redirect message.
        if (isBoot && !isBootLoader) {
            statusText.setText(getString(R.string.text_upgrade_success));
            configureProcessIcon.setImageResource(R.drawable.upgrade_green);
            successParent.setVisibility(View.VISIBLE);
            // Falls back to "" when the firmware data or its version is null, so the redirect text
            // then ends in a bare space.
            String fwVersion = (pulseSdk.getFirmwareDetailData() != null
                            && pulseSdk.getFirmwareDetailData().getFirmwareVersion() != null)
                    ? pulseSdk.getFirmwareDetailData().getFirmwareVersion()
                    : "";

            redirectText.setText(context.getString(R.string.upgrade_redirect_msg) + " " + fwVersion);
            upgradeMessageText.setVisibility(View.GONE);
        } else if (isBoot && isBootLoader) {
            statusText.setText(getString(R.string.text_boot_success));
            configureProcessIcon.setImageResource(R.drawable.upgrade_green);
            successParent.setVisibility(View.VISIBLE);
            redirectText.setText(getString(R.string.boot_redirect_msg));
            upgradeMessageText.setVisibility(View.GONE);
        } else if (isMaintenance) {
            statusText.setText(getString(R.string.text_update_success));
            configureProcessIcon.setImageResource(R.drawable.update_green);
        } else if (isReadSerialNo) {
            repeatSerialButton.setVisibility(View.VISIBLE);
            configureProcessIcon.setImageResource(R.drawable.serial_green);
            // The repeat button hands a fresh transaction to the presenter, keeps the serial-read
            // flags set and calls repeatProcess 10 ms later to restart the SDK.
            repeatSerialButton.setOnClickListener(v -> {
                Toast.makeText(
                                getActivity(),
                                getResources().getString(R.string.text_unplug),
                                Toast.LENGTH_SHORT)
                        .show();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                viewStateHelper.updateDeviceConfigFragment(ft, getActivity().getSupportFragmentManager());
                isReadSerialNo = true;
                cylinderProcessStarted = true;
                new Handler()
                        .postDelayed(
                                DeviceConfigFragment.this::repeatProcess, 10);
            });
            // The return skips cancelTimerAndFinish, so a serial read stays on screen for another
            // device instead of closing.
            return;

        } else if (isReconfigure) {
            statusText.setText(R.string.text_configured_successfully);
            configureProcessIcon.setImageResource(R.drawable.configure_green);
        } else {
            statusText.setText(R.string.text_reset_success);
            configureProcessIcon.setImageResource(R.drawable.reset_green);
        }
        // Closes the activity 5000 ms later, leaving the success state visible until then.
        cancelTimerAndFinish();
    }

    @Override
    public void onOperationFailed(String message) {
        Log.e(TAG, "failedCylinderConfiguration:isCylinderConfFailed" + cylinderConfFailed);
        // The SDK message is compared case-insensitively with localized strings, so it must carry
        // the same text as these resources. Messages matching none of the three are ignored.
        if (message.equalsIgnoreCase(context.getString(R.string.text_cylinder_not_supported))) {
            notSupportedFlag = true;
            showRetryDialog(context.getString(R.string.text_cylinder_not_supported));
        } else if (message.equalsIgnoreCase(context.getString(R.string.text_cylinder_latest_firmware))) {
            latestFirmwareFlag = true;
            showRetryDialog(context.getString(R.string.text_cylinder_latest_firmware));
        } else if (message.equalsIgnoreCase(context.getString(R.string.text_com_failure))) {
            if (timer != null) timer.cancel();
            // The dialog opens only while cylinderConfFailed is false and either setupCardFailed
            // is false or a serial read is running. For example, after a USB detach set
            // setupCardFailed, a configure communication failure opens no second dialog, but a
            // serial read still does.
            if (!cylinderConfFailed && !setupCardFailed || (!cylinderConfFailed && isReadSerialNo)) {
                statusText.setText(context.getString(R.string.text_not_connected));
                showRetryDialog(context.getString(R.string.text_failed_conf));
                this.cylinderConfFailed = true;
            }
            resetStatusViews();
            configureProgress.setVisibility(View.INVISIBLE);
            upgradeMessageText.setVisibility(View.INVISIBLE);
            applyingDataText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onReadAuditTrail(int peripheralType, List<List<String>> auditTrailEvents) {
        // The presenter receives the events together with a new fragment transaction and the
        // device model.
        viewStateHelper.showAuditTrail(
                peripheralType,
                auditTrailEvents,
                getActivity().getSupportFragmentManager().beginTransaction(),
                locksUpdatersDto);
        statusText.setText(getString(R.string.text_audit_trail_progress));
        configureProcessIcon.setImageResource(R.drawable.audit_green);
    }

    @Override
    public void onReadDiagnostics(List<String> diagnosticsEvents, String id) {
        viewStateHelper.showDiagnostics(
                diagnosticsEvents,
                locksUpdatersDto,
                getActivity().getSupportFragmentManager().beginTransaction(),
                id);
        // Diagnostics reuses the audit-trail progress text and changes only the icon.
        statusText.setText(getString(R.string.text_audit_trail_progress));
        configureProcessIcon.setImageResource(R.drawable.read_diag_green);
    }

    // =================================================================================
    // PULSE SDK DATABASE LISTENERS
    // =================================================================================

    @Override
    public void saveIssuedSetupCardDetails(String response) {
        device.saveRequestId(response, context);
    }

    @Override
    public boolean isSerialNumberChecked() {
        // Returns the flag that setProcessRunning(false) sets after compareSerialNumber accepts a
        // serial.
        return serialNumberChecked;
    }

    @Override
    public void deleteSetupCardDetail() {
        device.deleteSetupCard(context);
    }

    @Override
    public void compareSerialNumber(String readSerial) {
        String logMsg;
        // With no expected serial on a configured device, the read serial is accepted without
        // comparison.
        if (deviceSerialNo == null && isConfigured) {
            logMsg = "=if: " + readSerial + "isConfigure:" + deviceSerialNo;
        } else {
            Log.e("SerialNo", "=else: " + readSerial + ":else" + deviceSerialNo);
            // Compared case-insensitively. If deviceSerialNo is null and isConfigured is false,
            // equalsIgnoreCase(null) is false, so the code takes the mismatch path. A null
            // readSerial throws a NullPointerException here.
            if (!readSerial.equalsIgnoreCase(deviceSerialNo)) {
                Log.e("SerialNo", "=if: " + readSerial + "deviceSerial:" + deviceSerialNo);
                // On a mismatch, the warning dialog opens on the UI thread 2000 ms later. The
                // return skips setProcessRunning, so serialNumberChecked stays false.
                new Timer()
                        .schedule(
                                new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null && isAdded()) {
                                            getActivity().runOnUiThread(() -> showCancelDialog());
                                        }
                                    }
                                },
                                2000);
                return;
            }
            logMsg = "=else: " + readSerial;
        }
        Log.e("SerialNo", logMsg);
        // Reached only when the serial matches or was accepted. It makes isSerialNumberChecked()
        // return true, then interrupts the SDK operation thread, which reads it as it wakes.
        setProcessRunning(false);
    }

    @Override
    public void updateSetupCardStatus(String setupCardId, String setupCardNumber, String cardData) {
        device.saveSetupCardStatus(setupCardId, setupCardNumber, cardData, context);
    }

    /**
     * true tells the SDK the operation is done and calls setValues. false marks the serial as
     * checked and interrupts the SDK operation thread.
     */
    public void setProcessRunning(boolean isRunning) {
        if (isRunning) {
            this.pulseSdk.handleOperationDone();
            this.pulseSdk.setValues();
        } else {
            this.serialNumberChecked = true;
            if (pulseSdk != null) pulseSdk.getOperationThread().interrupt();
        }
    }

    @Override
    public void deleteData(String deviceSerialNo) {
        persistentStorage.clearLockAndUpdaterById(deviceSerialNo, context);
    }

    @Override
    public void updateDeviceStatusInDB(Object... args) {
        // args needs at least five Strings: positions 0 to 3 come before the site id and
        // configuration type taken from locksUpdatersDto, and position 4 comes after. Fewer
        // entries, a non-String entry or a null locksUpdatersDto throw.
        persistentStorage.saveInstalledLock(
                (String) args[0],
                (String) args[1],
                (String) args[2],
                (String) args[3],
                locksUpdatersDto.getSiteId(),
                locksUpdatersDto.getConfigurationType(),
                (String) args[4],
                context);
    }

    // =================================================================================
    // HELPER METHODS & LISTENERS
    // =================================================================================

    private void bindViews() {
        // Bind layout views to fields
        step3Description = rootView.findViewById(R.id.tv_step3_description);
        // Each id must exist in fragment_single_screen_config. Otherwise findViewById returns null
        // and a later call on that field fails.
        statusText = rootView.findViewById(R.id.configure_status);
        configureProcessIcon = rootView.findViewById(R.id.configure_process);
        titleHeader2 = rootView.findViewById(R.id.title_header2);
        titleHeader = rootView.findViewById(R.id.title_header);
        configureProgress = rootView.findViewById(R.id.include_configure_progress);
        upgradeMessageText = rootView.findViewById(R.id.upgrade_msg);
        applyingDataText = rootView.findViewById(R.id.applying_data);

        checkingUsbText = rootView.findViewById(R.id.checking_usb_connection);
        checkingLockText = rootView.findViewById(R.id.checking_lock_connection);
        fetchingDataText = rootView.findViewById(R.id.fetching_data);
        usbProgress = rootView.findViewById(R.id.include_usb_progress);
        lockProgress = rootView.findViewById(R.id.include_lock_progress);
        usbConnectionIcon = rootView.findViewById(R.id.usb_connection);
        lockConnectionIcon = rootView.findViewById(R.id.lock_connection);

        cancelImage = rootView.findViewById(R.id.cancel_image);
        successParent = rootView.findViewById(R.id.success_parent);
        repeatSerialButton = rootView.findViewById(R.id.repeat_serial);
        successImage = rootView.findViewById(R.id.success_image);
        redirectText = rootView.findViewById(R.id.redirect_text);
        checkingConfigureText = rootView.findViewById(R.id.checking_configure_connection);
    }

    /**
     * Called with false from onCreateView and with true from onOperationSuccess. Both click
     * listeners are set again on each call.
     */
    private void updateHeader(boolean isCompleted) {
        if (locksUpdatersDto != null) {
            this.titleHeader2.setText(locksUpdatersDto.getName());
        } else {
            // Without a device model, the second title line is hidden instead of showing a name.
            this.titleHeader2.setVisibility(View.GONE);
        }
        if (isCompleted) {
            cancelImage.setVisibility(View.GONE);
            viewStateHelper.showCompleteText(titleHeader, titleHeader2);
        } else {
            viewStateHelper.showProcessText(titleHeader, titleHeader2);
        }
        setCancelClickListener();
        // The success image tells the SDK the operation is done and then closes the activity. The
        // cast requires the host to be a DeviceConfigurationActivity.
        successImage.setOnClickListener(v -> {
            this.pulseSdk.handleOperationDone();
            ((DeviceConfigurationActivity) getActivity()).cancelAndFinish();
        });
    }

    private void setCancelClickListener() {
        cancelImage.setOnClickListener(view -> {
            Log.e(TAG, "process:" + isBoot + " :: " + isBootLoader);
            int resId;
            // The first matching flag picks the abort message. For example, isBoot together with
            // isMaintenance gives the boot message, and no flag at all gives the reset message.
            if (isBoot && !isBootLoader) resId = R.string.cancel_boot_operation;
            else if (isBoot && isBootLoader) resId = R.string.cancel_bootloader_operation;
            else if (isMaintenance) resId = R.string.text_abort_maintenance;
            else if (isAuditTrail) resId = R.string.text_read_audit_process;
            else if (isReadDiagnostics) resId = R.string.text_read_diagnostics;
            else if (isReadSerialNo) resId = R.string.text_abort_serial_process;
            else if (isReconfigure) resId = R.string.cancel_config_operation;
            else resId = R.string.cancel_reset_operation;
            ((DeviceConfigurationActivity) getActivity()).showAbortDialog(getString(resId));
        });
    }

    private void showCancelDialog() {
        // A non-cancelable WarningDialog receives this fragment and the SDK, so the user must
        // answer it.
        Dialog dialog = new WarningDialog(getActivity(), DeviceConfigFragment.this, pulseSdk);
        dialog.setCancelable(false);
        dialog.show();
    }

    private TimerTask createProgressTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs off the UI thread. Work is posted to the UI thread, and only
                // when getActivity() is non-null and isAdded() is true.
                if (getActivity() != null && isAdded()) {
                    getActivity().runOnUiThread(() -> {
                        configureProgress.setVisibility(View.VISIBLE);
                        applyingDataText.setVisibility(View.VISIBLE);
                        checkingConfigureText.setVisibility(View.GONE);
                        Log.e(TAG, "isBootProcess:" + isBoot);
                        // Picks the status text for the operation. Only the serial branch also
                        // drives completion itself.
                        if (isBoot) {
                            showUpgradeProgress();
                        } else if (isMaintenance) {
                            statusText.setText(getString(R.string.text_maintenance_progress));
                        } else if (isAuditTrail || isReadDiagnostics) {
                            statusText.setText(getString(R.string.text_audit_trail_progress));
                        } else if (isReadSerialNo) {
                            statusText.setText(getString(R.string.text_serial_progress));
                            // For a serial read, success comes from scheduleCompletion, not from
                            // an SDK callback. The sequence is connection, 2 s to
                            // onSetupCardSuccess, 2 s to this task, then 2 s to
                            // onOperationSuccess, about 6 s in all.
                            triggerCompletion(DeviceConfigFragment.this);
                        } else {
                            statusText.setText(isReconfigure
                                    ? R.string.text_nfc_in_progress
                                    : R.string.text_reset_in_progress);
                        }
                    });
                }
            }
        };
    }

    /**
     * A static entry point that forwards to the given fragment's scheduleCompletion.
     */
    static void triggerCompletion(DeviceConfigFragment fragment) {
        fragment.scheduleCompletion();
    }

    private void scheduleCompletion() {
        new Timer()
                .schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                if (getActivity() != null && isAdded()) {
                                    getActivity().runOnUiThread(() -> {
                                        // While HomeActivity.versionChecked is false, the status
                                        // shows the serial number the SDK read.
                                        if (!HomeActivity.versionChecked) {
                                            statusText.setText(getString(R.string.text_serial) + "\n"
                                                    + pulseSdk.getSerialNumber());
                                        }
                                        configureProcessIcon.setImageResource(R.drawable.configure_green);
                                        // isReadSerialNo is still true here, so onOperationSuccess
                                        // takes the serial branch, shows the repeat button and
                                        // keeps the screen open.
                                        onOperationSuccess("", "");
                                    });
                                }
                            }
                        },
                        2000);
    }

    private void showUpgradeProgress() {
        upgradeMessageText.setVisibility(View.VISIBLE);
        configureProgress.setIndeterminate(false);
        // Starts the bar at 10% in determinate mode until the first onProgressUpdate replaces the
        // value.
        configureProgress.setProgress(10);

        if (!isBootLoader) {
            upgradeMessageText.setText(getString(R.string.updgrade_message));
            statusText.setText(
                    getString(R.string.ongoing_upgradation) + " (" + 10 + "%)");
        } else {
            upgradeMessageText.setText(getString(R.string.bootload_message));
            statusText.setText(
                    getString(R.string.ongoing_bootprocess) + " (" + 10 + "%)");
        }
    }

    private void scheduleSerialCheck() {
        new Timer()
                .schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                if (getActivity() != null && isAdded()) {
                                    getActivity().runOnUiThread(() -> onSetupCardSuccess(getString(R.string.text_process_next_serial)));
                                }
                            }
                        },
                        2000);
    }

    /**
     * Tells the SDK the operation is done, cancels the progress timer and clears both failure
     * flags. A new failure can then open its dialog again.
     */
    private void repeatProcess() {
        pulseSdk.handleOperationDone();
        Log.e(TAG, "repeatProcess:isCylinderConfFailed" + this.cylinderConfFailed);
        if (timer != null) timer.cancel();

        statusText.setText(getString(R.string.text_not_connected));
        checkingLockText.setText(getString(R.string.text_not_connected));
        lockConnectionIcon.setImageResource(R.drawable.adapter_grey);
        resetStatusViews();
        lockProgress.setVisibility(View.INVISIBLE);
        fetchingDataText.setVisibility(View.INVISIBLE);
        applyingDataText.setVisibility(View.INVISIBLE);
        configureProgress.setVisibility(View.INVISIBLE);
        setupCardFailed = false;
        cylinderConfFailed = false;
        repeatSerialButton.setVisibility(View.GONE);

        // After 10 ms the SDK is stopped and started from scratch with an empty URL and id and the
        // current operation type, but only while a cylinder process is marked started.
        new Handler()
                .postDelayed(
                        () -> {
                            Log.e(TAG, "showRetryDialog:handler");
                            if (cylinderProcessStarted) {
                                this.pulseSdk.stopUsbService();
                                this.pulseSdk.start(context, "", "", getOperationType());
                            }
                            cylinderConfFailed = false;
                        },
                        10);

        // Clears the one-shot dialog flags so the next dialog opens without detach, upgrade or
        // unsupported markings.
        usbDetachedFlag = false;
        latestFirmwareFlag = false;
        notSupportedFlag = false;
        resetStatusViews();
        configureProgress.setVisibility(View.INVISIBLE);
        upgradeMessageText.setVisibility(View.INVISIBLE);
        applyingDataText.setVisibility(View.INVISIBLE);
    }

    public void showRetryDialog(String messageText) {
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, such as the UI thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 means retry. It resets the views and failure flags, then after 2000 ms
                // calls the no-argument start(), unlike repeatProcess, which stops the USB service
                // and starts with explicit arguments.
                if (msg.what == 1) {
                    Log.e(TAG, "showRetryDialog:SEND_MESSAGE");
                    checkingLockText.setText(getString(R.string.text_not_connected));
                    statusText.setText(R.string.text_not_configured);
                    lockConnectionIcon.setImageResource(R.drawable.adapter_grey);
                    resetStatusViews();
                    lockProgress.setVisibility(View.INVISIBLE);
                    fetchingDataText.setVisibility(View.INVISIBLE);
                    applyingDataText.setVisibility(View.INVISIBLE);
                    configureProgress.setVisibility(View.INVISIBLE);
                    setupCardFailed = false;
                    cylinderConfFailed = false;
                    repeatSerialButton.setVisibility(View.GONE);

                    new Handler()
                            .postDelayed(
                                    () -> {
                                        retryRequested = true;
                                        Log.e(TAG, "showRetryDialog:handler");
                                        if (cylinderProcessStarted) pulseSdk.start();
                                    },
                                    2000);
                } else if (msg.what == 2) {
                    if (getActivity() != null) {
                        ((DeviceConfigurationActivity) getActivity()).cancelAndFinish();
                    }
                }
            }
        };

        // The dialog's first text is the presenter's status text, and messageText describes the
        // failure.
        String dialogMessage = getDeviceSerialNoText();
        ResultDialog dialog =
                new ResultDialog(context, handler, dialogMessage, messageText, usbDetachedFlag);
        dialog.setCancelable(false);

        if (notSupportedFlag) dialog.setRepeatInterrupted(true);
        if (latestFirmwareFlag) dialog.setUpgrading(true);

        // context is cast to AppCompatActivity. The dialog is skipped when that activity is
        // finishing or the dialog has no window, which avoids showing it on a closing screen.
        if (!((androidx.appcompat.app.AppCompatActivity) context).isFinishing()
                && dialog.getWindow() != null) dialog.show();

        // Cleared after the dialog is built, so each flag affects only this one dialog.
        usbDetachedFlag = false;
        latestFirmwareFlag = false;
        notSupportedFlag = false;
    }

    private String getDeviceSerialNoText() {
        return viewStateHelper.getStatusText();
    }

    private void resetUsbProgress() {
        usbProgress.setVisibility(View.INVISIBLE);
        this.checkingUsbText.setText(R.string.text_not_connected);
    }

    public void resetStatusViews() {
        viewStateHelper.showInitialState(
                step3Description, checkingConfigureText, configureProcessIcon, titleHeader2, titleHeader);
    }

    public void cancelTimerAndFinish() {
        if (timer != null) timer.cancel();
        new Handler()
                .postDelayed(
                        () -> {
                            // The null check skips the finish when the fragment has left its
                            // activity during the 5000 ms delay.
                            if ((DeviceConfigurationActivity) getActivity() != null)
                                ((DeviceConfigurationActivity) getActivity()).cancelAndFinish();
                        },
                        5000);
    }

    /**
     * Setting cylinderConfFailed stops a later onSetupCardSuccess from scheduling progress and
     * blocks the communication-failure dialog. enablePopups clears both flags again.
     */
    public void dismissPopups() {
        this.popupsDismissed = true;
        this.cylinderConfFailed = true;
        Log.e(TAG, "dismissPopups:" + popupsDismissed);
    }

    public void enablePopups() {
        this.popupsDismissed = false;
        this.cylinderConfFailed = false;
        Log.e(TAG, "enablePopups:" + popupsDismissed);
    }

    public String getOperationType() {
        // Checked in a fixed priority. For example, isConfigured with isMaintenance gives
        // "CONFIGURE". "RESET" needs menuOperation to equal the localized reset_device string, and
        // no match returns "".
        if (isConfigured || isReconfigure) return "CONFIGURE";
        if (isReadDiagnostics) return "READ_DIAGNOSTICS";
        if (isAuditTrail) return "READ_AUDIT_TRAIL";
        if (isMaintenance) return "UPDATE";
        if (isReadSerialNo) return "READ_SERIAL_NUMBER";
        if (!TextUtils.isEmpty(menuOperation)
                && menuOperation.equalsIgnoreCase(getString(R.string.reset_device)))
            return "RESET";
        if (isBoot) return "UPGRADE";
        return "";
    }

    public boolean isOperationSucceeded() {
        return operationSucceeded;
    }

    public boolean isUsbAttached() {
        return usbAttached;
    }
}
