/*
 * Hosts one device session screen, chosen in onCreate from intent extras: an NFC session opens the
 * configuration wizard, an adapter upgrade opens the firmware upgrade screen, and any other case
 * opens the single-screen operation fragment. The extras are copied into fields and then passed on
 * to the chosen fragment as bundle arguments. A back press closes the activity at once if the
 * operation fragment reports success. Otherwise it shows an abort confirmation whose message is
 * picked from the session flags. Confirming the USB upgrade message restarts the app, while any
 * other message goes through cancelAndFinish, which cancels pending SDK requests and closes the
 * activity.
 */
package com.assaabloy.stg.msf.config.android.devicereset;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.base.BaseActivity;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.ConfigurationWizardFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.firmwareupgrade.FirmwareUpgradeFragment;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;
import com.assaabloy.stg.msf.config.android.utils.ChoiceDialogHelper;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.DialogButtonListener;
import com.assaabloy.stg.msf.config.android.utils.DialogConfig;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;

import app.devconfig.singlescreen.DeviceConfigFragment;

import org.greenrobot.eventbus.Subscribe;
import org.slf4j.LoggerFactory;

public class DeviceConfigurationActivity extends BaseActivity {
    /**
     * Set only by showOperationScreen, so it stays null in NFC and adapter upgrade sessions; this
     * is why the back press and abort paths null-check it.
     */
    private DeviceConfigFragment operationFragment;
    private LocksUpdatersDto deviceModel;
    private ChoiceDialogHelper dialogManager;
    /**
     * Session flags are read once in onCreate and default to false when the extra is missing. They
     * choose the screen, the abort message and whether the SDK connection is touched on exit.
     */
    private boolean isBoot;
    private boolean isMaintenance;
    private boolean isNfc;
    private boolean isReconfigure;
    private boolean isReadSerialNo;
    private boolean isAuditTrail;
    private boolean isAdapterUpgrade;
    private boolean isReadDiagnostics;
    private boolean isConfigured;
    private boolean isBootLoader;
    /**
     * The empty default is replaced in onCreate by getStringExtra, which returns null when the
     * extra is missing; menuOperation works the same way.
     */
    private String deviceSerialNo = "";

    private SiteSystemDetails siteDetail;
    private String menuOperation = "";
    private PulseSdkBuilder pulseSdkBuilder;

    static {
        LoggerFactory.getLogger(DeviceConfigurationActivity.class);
    }

    /**
     * Used only for NFC sessions; the wizard receives the site detail, device model, menu
     * operation and reconfigure flag as its arguments.
     */
    private ConfigurationWizardFragment createDeviceFragment(LocksUpdatersDto deviceModel) {
        ConfigurationWizardFragment deviceFragment = ConfigurationWizardFragment.newInstance();
        Bundle deviceFragmentBundle = new Bundle();
        deviceFragmentBundle.putParcelable("site_detail_object", siteDetail);
        deviceFragmentBundle.putParcelable("deviceModelObject", deviceModel);
        deviceFragmentBundle.putString("menuOperation", menuOperation);
        deviceFragmentBundle.putBoolean("isReconfigure", isReconfigure);
        deviceFragment.setArguments(deviceFragmentBundle);
        return deviceFragment;
    }

    /**
     * The dialog cannot be cancelled, so the user must pick Abort (positive) or Cancel (negative).
     * operationFragment is registered as the callback after showing, and it is null in NFC and
     * adapter upgrade sessions.
     */
    private void showDialog(DialogConfig.DialogConfigBuilder dialogConfigBuilder, String message) {

        dialogConfigBuilder.setCancelable(false);
        dialogConfigBuilder.setShowNegativeButton(true);
        dialogConfigBuilder.setMessage(message);
        dialogConfigBuilder.setPositiveText(getString(R.string.abort));
        dialogConfigBuilder.setNegativeText(getString(R.string.cancel));
        dialogManager.show(dialogConfigBuilder.build(), DeviceConfigurationActivity.this);
        dialogManager.setCallback(operationFragment);
    }

    /**
     * The fragment tag is the simple class name, but the back stack entry is named with
     * ConfigurationWizardFragment.TAG.
     */
    private void addDeviceFragment(LocksUpdatersDto deviceModel) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_activity_content_frame, createDeviceFragment(deviceModel), ConfigurationWizardFragment.class.getSimpleName());
        fragmentTransaction.addToBackStack(ConfigurationWizardFragment.TAG);
        fragmentTransaction.commit();
    }

    /**
     * The first true condition wins. For example, isMaintenance and isReadSerialNo both true gives
     * text_abort_maintenance. With no flag set the result is nfc_abort_common_msg. An adapter
     * upgrade with no earlier flag set yields the USB upgrade message that triggers the restart
     * branch.
     */
    private void showAbortMessage() {
        showAbortDialog(
                getString(
                        isBoot && isBootLoader ? R.string.cancel_bootloader_operation :
                                isMaintenance ? R.string.text_abort_maintenance :
                                        isReadSerialNo ? R.string.text_abort_serial_process :
                                                isAuditTrail ? R.string.text_read_audit_process :
                                                        isReadDiagnostics ? R.string.text_read_diagnostics :
                                                                isAdapterUpgrade ? R.string.cancel_usb_upgrade_operation :
                                                                        R.string.nfc_abort_common_msg));
    }

    /**
     * Reached only for adapter upgrade sessions that are not NFC; only the device model and site
     * detail are passed as arguments.
     */
    private void showFirmwareUpgrade() {
        Fragment fragment = FirmwareUpgradeFragment.instance(this);
        Bundle bundle = new Bundle();
        bundle.putParcelable("deviceModelObject", deviceModel);
        bundle.putParcelable("site_detail_object", siteDetail);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_activity_content_frame, fragment,
                FirmwareUpgradeFragment.class.getSimpleName());
        fragmentTransaction.setCustomAnimations(R.anim.pull_from_up, R.anim.push_to_down, R.anim.pull_from_down, R.anim.push_to_up);
        fragmentTransaction.addToBackStack(FirmwareUpgradeFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    /**
     * Keeps the new fragment in operationFragment so that later back presses and aborts can ask it
     * about success and the USB link. It passes on every session flag except isNfc and
     * isAdapterUpgrade, since sessions with those flags never reach this method.
     */
    private void showOperationScreen() {
        operationFragment = DeviceConfigFragment.newInstance(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isConfigured", isConfigured);
        bundle.putParcelable("deviceModelObject", deviceModel);
        bundle.putBoolean("isBoot", isBoot);
        bundle.putBoolean("isMAINTENANCE", isMaintenance);
        bundle.putBoolean("isReconfigure", isReconfigure);
        bundle.putBoolean("isAUDITTRAIL", isAuditTrail);
        bundle.putBoolean("isReadDiagnostics", isReadDiagnostics);
        bundle.putBoolean("isReadSerialNo", isReadSerialNo);
        bundle.putBoolean("isBootLoader", isBootLoader);
        bundle.putString("menuOperation", menuOperation);
        bundle.putParcelable("site_detail_object", siteDetail);
        bundle.putString("deviceSerialNo", deviceSerialNo);
        operationFragment.setArguments(bundle);

        // The animations are set before replace, so they apply to this transaction's replace.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pull_from_up, R.anim.push_to_down, R.anim.pull_from_down, R.anim.push_to_up);
        fragmentTransaction.replace(R.id.main_activity_content_frame, operationFragment, DeviceConfigFragment.class.getSimpleName());
        fragmentTransaction.addToBackStack(DeviceConfigFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    /**
     * The message also selects the action: a positive click compares it, ignoring case, with the
     * USB upgrade cancel text to decide between restarting the process and a normal cancel.
     */
    public void showAbortDialog(final String message) {
        DialogButtonListener dialogButtonListener = new DialogButtonListener() {
            @Override
            public void onNegativeClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {
                if (message.equalsIgnoreCase(getString(R.string.cancel_usb_upgrade_operation))) {
                    // Schedule a relaunch of the home screen, then kill the process
                    Intent mStartActivity = new Intent(DeviceConfigurationActivity.this, HomeActivity.class);
                    // Records the restart request in preferences before the process is ended.
                    ConfigPreferences.getInstance().setRestartRequested(true, DeviceConfigurationActivity.this);
                    // Request code for the PendingIntent; FLAG_CANCEL_CURRENT replaces any earlier
                    // pending intent with the same code and intent.
                    int mPendingIntentId = 123456;
                    PendingIntent mPendingIntent = PendingIntent.getActivity(DeviceConfigurationActivity.this,
                            mPendingIntentId, mStartActivity,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager mgr =
                            (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // The alarm fires on wall-clock time 100 ms from now and must be set before
                    // the process exits, because nothing runs after System.exit.
                    int delay = 100;
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, mPendingIntent);
                    // finishAffinity closes this task's activities and System.exit(0) ends the
                    // process, so the dismiss call below is not reached on this path.
                    finishAffinity();
                    System.exit(0);
                } else {
                    // The Handler is bound to the looper of the thread running the click callback,
                    // and posting delays the disconnect and finish until after this handler has
                    // dismissed the dialog.
                    Handler handler = new Handler();
                    handler.post(() -> {
                        // The SDK's USB link is disconnected only for a USB session whose cable is
                        // still attached. NFC and adapter upgrade sessions leave the connection
                        // untouched.
                        if (pulseSdkBuilder != null && !isNfc && !isAdapterUpgrade && operationFragment != null
                                && operationFragment.isUsbAttached()) {
                            pulseSdkBuilder.disconnectUsbLib(true);
                        }
                        cancelAndFinish();
                    });
                }
                dialog.dismiss();
            }
        };
        showDialog(new DialogConfig.DialogConfigBuilder(DeviceConfigurationActivity.this, dialogButtonListener), message);
    }

    @Override
    public void onBackPressed() {
        // After a successful operation the activity closes without asking. In NFC and adapter
        // upgrade sessions operationFragment is null, so the confirmation is always shown.
        if (operationFragment != null && operationFragment.isOperationSucceeded()) {
            cancelAndFinish();
        } else {
            // A boot session without the bootloader flag has its own message, so showAbortMessage
            // receives boot sessions only when isBootLoader is also set.
            if (isBoot && !isBootLoader) {
                showAbortDialog(getString(R.string.cancel_boot_operation));
            } else {
                showAbortMessage();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the keep-screen-on window flag, so the screen may turn off as usual while this
        // activity is shown.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialogManager = new ChoiceDialogHelper();
        deviceModel = getIntent().getParcelableExtra("deviceModelObject");
        siteDetail = getIntent().getParcelableExtra("site_detail_object");
        setContentView(R.layout.device_configuration_activity_layout);
        isBoot = getIntent().getBooleanExtra("isBoot", false);
        isReconfigure = getIntent().getBooleanExtra("isReconfigure", false);
        isNfc = getIntent().getBooleanExtra("isNFC", false);
        isMaintenance = getIntent().getBooleanExtra("isMAINTENANCE", false);
        isReadSerialNo = getIntent().getBooleanExtra("isReadSerialNo", false);
        isAuditTrail = getIntent().getBooleanExtra("isAUDITTRAIL", false);
        isAdapterUpgrade = getIntent().getBooleanExtra("isadapterupgrade", false);
        isReadDiagnostics = getIntent().getBooleanExtra("isReadDiagnostics", false);
        isBootLoader = getIntent().getBooleanExtra("isBootLoader", false);
        // May be null here and is passed on as is to the operation fragment.
        deviceSerialNo = getIntent().getStringExtra("deviceSerialNo");
        menuOperation = getIntent().getStringExtra("menuOperation");
        isConfigured = getIntent().getBooleanExtra("isConfigured", false);
        // The same SDK builder instance later serves the USB disconnect and the request
        // cancellation.
        pulseSdkBuilder = PulseSdkBuilder.getInstance();
        // NFC takes precedence: if both isNfc and isAdapterUpgrade are set, the wizard is shown
        // and the firmware screen is not.
        if (isNfc) {
            addDeviceFragment(deviceModel);
        } else {
            if (isAdapterUpgrade) {
                showFirmwareUpgrade();
            } else {
                showOperationScreen();
            }
        }
    }

    /**
     * Events delivered to this subscriber are accepted and ignored.
     */
    @Subscribe
    @Override
    public void onEventMainThread(Object object) {

    }

    /**
     * Calls finish only when exactly one back stack entry exists, the screen added in onCreate;
     * with any other count it does nothing.
     */
    public void popContentFragment() {
        getSupportFragmentManager().findFragmentById(R.id.main_activity_content_frame);
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }
    }

    /**
     * Shared exit path, used by a back press after success and by a confirmed abort that is not a
     * USB upgrade. It cancels SDK requests first, then pops, animates and finishes.
     */
    public void cancelAndFinish() {
        // Pending SDK requests are cancelled only for non-NFC sessions, and only when the builder
        // and its configuration client exist.
        if (!isNfc && pulseSdkBuilder != null && pulseSdkBuilder.getConfigurationServiceClient() != null) {
            pulseSdkBuilder.getConfigurationServiceClient().cancelAllRequests();
        }
        popContentFragment();
        // Slide animation pair used when this activity leaves the screen.
        overridePendingTransition(R.anim.pull_from_up, R.anim.push_to_down);
        finish();
    }
}
