/*
 * Runs a two-step device configuration or reset screen. It first waits for data from a setup card
 * over host card emulation, then shows progress while a separate configuration fragment applies
 * that data, and finally shows success or failure and closes the activity. onCreateView binds the
 * views, reads the arguments and registers an UpdaterDataReader for HCE; when NFC is on, it also
 * adds a KeyFetchFragment to the activity as the configuration fragment. Event bus callbacks
 * (FlagHolder, ValueHolder, Toggle, EnabledHolder) and java.util.Timer tasks move the screen
 * between stages: 5 s after data success it goes to the applying stage, then 20 s later to
 * failure. The flags isDeviceConfigured, isDataFetchFailed and isConfigurationDone are shared by
 * these callbacks and the lifecycle methods.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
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
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeyIdentifier;
import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback;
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
import com.assaabloy.stg.msf.config.android.base.BaseFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.dialog.ConfigFailedDialog;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.nfc.KeyFetchFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.nfc.UpdaterDataReader;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.devicereset.DeviceConfigurationActivity;
import com.assaabloy.stg.msf.config.android.home.HomeActivity;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSystemDetails;
import com.assaabloy.stg.msf.config.android.utils.TypefaceCache;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;
import com.assaabloy.stg.msf.pulse_sdk.model.credential.Toggle;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.EnabledHolder;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.FlagHolder;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.ValueHolder;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every UI method here assumes onCreateView has run, so the view fields from bindViews and the DTO
 * from readArguments are already set.
 */
public class ConfigurationWizardFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ConfigurationWizardFragment.class.getSimpleName();

    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationWizardFragment.class);

    private TextView titleHeader;
    private TextView titleHeader2;
    private ProgressBar usbProgress;
    private ProgressBar lockProgress;
    private ImageView cancelImage;
    private TextView usbConnectionText;
    private TextView lockConnectionText;
    private TextView fetchingDataText;
    private ImageView successImage;
    private TextView dataMessage;
    private ImageView usbConnectionImage;
    private ImageView lockConnectionImage;
    private TextView step2Description;
    private ImageView aperioIcon;
    private ImageView deskUpdaterImage;
    private SiteSystemDetails siteSystemDetails;
    /**
     * Starts empty so any comparison made before readArguments runs takes the configuration branch
     * rather than the reset branch.
     */
    private String menuOperation = "";
    /**
     * Null until showConfigurationFragment runs and replaced on each retry, which is why onStop,
     * abortNfcConfiguration and handleFailedNfcConfiguration check it first.
     */
    private BaseDeviceConfigurationFragment configurationFragment;
    private Context context;
    private LocksUpdatersDto locksUpdaterDto;
    /**
     * nfcFailureTimer is shared by startRetryTimer and startNfcFailureTimer, so cancelTimers can
     * only stop whichever of the two was started last.
     */
    private Timer nfcFailureTimer;
    private Timer dataFetchTimer;
    private TimerTask nfcFailureTask;
    private TimerTask dataFetchTask;
    /**
     * Set after an enabled Toggle; together with isDataFetchFailed it stops later FlagHolder
     * events from re-running the data success path.
     */
    private boolean isDeviceConfigured;
    /**
     * Set by message 202 from the configuration fragment and cleared in updateNfcUi when a new
     * attempt starts.
     */
    private boolean isDataFetchFailed;
    /**
     * Set by any Toggle event. Once true, onStop no longer revokes the setup card.
     */
    private boolean isConfigurationDone;
    private PulseSdkBuilder pulseSdkBuilder;
    /**
     * Passed to UpdaterDataReader and, for Aperio devices, selects the alternate tag in
     * readSeosDataObject.
     */
    private boolean isReconfigure;

    public ConfigurationWizardFragment() {
    }

    /**
     * The caller must attach a bundle with the keys read in readArguments before the view is
     * created, because getArguments() is used without a check.
     */
    public static ConfigurationWizardFragment newInstance() {
        return new ConfigurationWizardFragment();
    }

    private void setClickListeners() {

        cancelImage.setOnClickListener(this);
    }

    private void setTypefaces() {
        titleHeader.setTypeface(TypefaceCache.getTypeface(context,R.string.typeface_opensans_regular));
        titleHeader2.setTypeface(TypefaceCache.getTypeface(context,R.string.typeface_opensans_regular));
    }

    /**
     * Stores the context used by the UI and NFC helpers; the PulseSdkBuilder singleton obtained
     * here is also used for HCE, Seos sessions and event bus registration.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        pulseSdkBuilder = PulseSdkBuilder.getInstance();
        pulseSdkBuilder.setUsbConnectionListener(null);
        pulseSdkBuilder.setCylinderConnectionListener(null);
    }

    /**
     * Runs after onCreateView, so the view fields and locksUpdaterDto that showTitles needs are
     * already set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setClickListeners();
        showTitles();
        setTypefaces();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregisterEventBus in onStop. pulseSdkBuilder stays null until onAttach(Context) has
        // run.
        if (pulseSdkBuilder != null) {
            pulseSdkBuilder.registerEventBus();
        }
    }

    /**
     * Timers are cancelled here so that no pending TimerTask updates the UI after the fragment has
     * stopped.
     */
    @Override
    public void onStop() {
        if (configurationFragment != null) {
            Log.e("CWF:", "onStop:called");
            if (!isConfigurationDone) {
                configurationFragment.revokeSetupCard();
            }
        }
        cancelTimers();
        if (pulseSdkBuilder != null) {
            pulseSdkBuilder.unregisterEventBus();
        }
        super.onStop();
    }

    /**
     * Unlike onStop, this revokes the setup card whether or not a Toggle has arrived. The cast
     * requires the host activity to be a DeviceConfigurationActivity.
     */
    private void abortNfcConfiguration() {
        if (configurationFragment != null) {
            configurationFragment.revokeSetupCard();
        }
        cancelTimers();
        ((DeviceConfigurationActivity) getActivity()).showAbortDialog(getString(R.string.nfc_abort_msg));
    }

    /**
     * Timer.cancel discards scheduled tasks and a cancelled Timer cannot be scheduled again, so
     * each start method creates a new Timer.
     */
    private void cancelTimers() {
        if (nfcFailureTimer != null) {
            nfcFailureTimer.cancel();
        }
        if (dataFetchTimer != null) {
            dataFetchTimer.cancel();
        }
    }

    /**
     * Returns false both when the device has no NFC adapter and when NFC is switched off.
     */
    private boolean isNfcEnabled() {
        NfcManager nfcManager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        if (nfcAdapter != null) {
            if (nfcAdapter.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The second title shows the device name, so locksUpdaterDto must already have been read from
     * the arguments.
     */
    @TargetApi(9)
    private void showTitles() {
        titleHeader.setVisibility(View.VISIBLE);
        titleHeader2.setVisibility(View.VISIBLE);
        if (menuOperation.equalsIgnoreCase(getString(R.string.reset_device))) {
            titleHeader.setText(getString(R.string.text_reset_process));
        } else {
            titleHeader.setText(getString(R.string.configuration_process));
        }
        titleHeader2.setText(locksUpdaterDto.getName());
    }


    /**
     * Moves the lock step to its in-progress look, using usbProgress as the check that views are
     * bound. A desktop updater always gets configuration wording, so a reset of a DESKTOP_UPDATER
     * still shows configuration_in_progress.
     */
    private void showProgressState() {
        if (usbProgress != null) {
            lockProgress.setVisibility(View.VISIBLE);
            if (isDesktopUpdater() || !menuOperation.equalsIgnoreCase(getString(R.string.reset_device))) {
                lockConnectionText.setText(getString(R.string.configuration_in_progress));
            } else {
                lockConnectionText.setText(getString(R.string.text_reset_in_progress));
            }
            fetchingDataText.setVisibility(View.VISIBLE);
            fetchingDataText.setText(getString(R.string.text_applying_data));
           if(isDesktopUpdater()){
                lockConnectionImage.setImageResource(R.drawable.desktop_updater);
           }
           else{
               lockConnectionImage.setImageResource(R.drawable.updater);
           }
        }
    }
    /**
     * Acts only on what == 1, which comes through the handler given to ConfigFailedDialog. It puts
     * both steps back into their waiting state, and updateNfcUi then re-adds the configuration
     * fragment if NFC is on.
     */
    private void handleGetDataMessage(Message msg) {
        if (msg.what == 1) {
            usbConnectionText.setText(getString(R.string.text_getting_data));
            usbProgress.setVisibility(View.VISIBLE);
            if (isDesktopUpdater() || !menuOperation.equalsIgnoreCase(getString(R.string.reset_device))) {
                lockConnectionText.setText(getString(R.string.text_not_configured));
            } else {
                lockConnectionText.setText(getString(R.string.text_not_reset));
            }
            lockProgress.setVisibility(View.INVISIBLE);
            fetchingDataText.setVisibility(View.INVISIBLE);
            updateNfcUi();
        }
    }
    /**
     * For an enabled toggle it reports RESET when menuOperation matches reset_device and
     * CONFIGURED otherwise; the setup card is revoked in either case. The isAdded check matters
     * because getString needs an attached fragment.
     */
    private void handleConfigurationEvent(Toggle toggle) {
        if (isAdded()) {
            if (toggle.getEnabled() && !menuOperation.equalsIgnoreCase(getString(R.string.reset_device))) {
                configurationFragment.sendConfigurationUpdate("CONFIGURED", locksUpdaterDto, "");
            }

            if (toggle.getEnabled() && menuOperation.equalsIgnoreCase(getString(R.string.reset_device))) {
                configurationFragment.sendConfigurationUpdate("RESET", locksUpdaterDto, "");
            }

            configurationFragment.revokeSetupCard();
        }
    }
    /**
     * The dialog cannot be cancelled, so the only way out is OK, which also finishes the activity;
     * onCreateView shows it when NFC is off.
     */
    @TargetApi(3)
    private void showErrorDialog(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
            getActivity().finish();
        });

        alertDialog.show();
    }

    /**
     * TimerTask.run executes on the Timer's own thread, so onDataFetchTimeout switches to the UI
     * thread itself; it fires 5000 ms after showDataSuccess.
     */
    private void startDataFetchTimer() {
        dataFetchTimer = new Timer();
        dataFetchTask = new TimerTask() {
            public void run() {
                if (getActivity() != null && isAdded()) {
                    onDataFetchTimeout();
                }
            }
        };
        dataFetchTimer.schedule(dataFetchTask, 5000);
    }

    /**
     * 15 s after a data failure, on the UI thread, this puts the data step back into its waiting
     * look and calls updateNfcUi, which replaces the configuration fragment for another attempt
     * when NFC is on.
     */
    private void startRetryTimer() {
        Log.e("NFC:", "startTimer");
        nfcFailureTimer = new Timer();
        nfcFailureTask = new TimerTask() {
            public void run() {
                if (getActivity() != null && isAdded()) {
                    getActivity().runOnUiThread(() -> {
                        usbConnectionImage.setImageResource(R.drawable.data);
                        usbConnectionText.setText(getString(R.string.text_getting_data));
                        usbProgress.setVisibility(View.VISIBLE);
                        dataMessage.setVisibility(View.GONE);
                        updateNfcUi();
                    });
                }
            }
        };
        nfcFailureTimer.schedule(nfcFailureTask, 15000);
    }

    /**
     * Gives the applying stage 20 s. Unless showDoneState or cancelTimers stops it first,
     * onNfcFailureTimeout then shows the failure dialog; the attachment check is done there, not
     * here.
     */
    private void startNfcFailureTimer() {
        Log.e("NFC:", "startTimer");
        nfcFailureTimer = new Timer();
        nfcFailureTask = new TimerTask() {
            public void run() {
                onNfcFailureTimeout();
            }
        };
        nfcFailureTimer.schedule(nfcFailureTask, 20000);

    }


    private void finishAfterDelay() {
        // Handler() binds to the calling thread's Looper, so this must be called from a Looper
        // thread. The 5 s delay keeps the final state visible, and the null check skips the finish
        // if getActivity() returns null by then.
        new Handler().postDelayed(() -> {
            if (getActivity() != null)
                 ((DeviceConfigurationActivity) getActivity()).cancelAndFinish();
        },5000);
    }

    /**
     * Reached from the FlagHolder handler once setup data has arrived; it marks the data step done
     * and starts the 5 s timer to the applying stage.
     */
    public void showDataSuccess() {
        LOG.debug("*****************SETUP card found in SDk*************************");
        usbProgress.setVisibility(View.INVISIBLE);
        usbConnectionText.setText(context.getString(R.string.text_get_data_successfully));
        usbConnectionImage.setImageResource(R.drawable.data_green);
        Toast.makeText(context, context.getString(R.string.text_phone_placement), Toast.LENGTH_SHORT).show();
        startDataFetchTimer();
    }

    /**
     * Cancels every pending timer before starting the retry timer, so a pending data-fetch or
     * failure timeout cannot fire on top of the retry.
     */
    public void showDataFailure() {
        LOG.debug("$Issue handleSeosResponseForFailure");
        usbProgress.setVisibility(View.INVISIBLE);
        dataMessage.setVisibility(View.VISIBLE);
        dataMessage.setText(context.getString(R.string.text_get_data_failed));
        usbConnectionText.setText(context.getString(R.string.text_get_data_failed_message));
        usbConnectionImage.setImageResource(R.drawable.data_red);
        cancelTimers();
        startRetryTimer();
    }

    /**
     * Revocation is skipped while HomeActivity.versionChecked is true; timers are cancelled so no
     * further timeout fires after the failure dialog.
     */
    public void handleFailedNfcConfiguration() {
        Log.e("NFC:", "handleFailedNFCDeviceConfiguration");

        // new Handler() binds to the calling thread's Looper, so replies from the dialog come back
        // to handleGetDataMessage on that thread. Callers reach this method on the UI thread,
        // through runOnUiThread or the main-thread event handler.
        Handler usbHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleGetDataMessage(msg);
            }
        };
        if (getActivity() != null && isAdded()) {
            ConfigFailedDialog usbDialog = new ConfigFailedDialog(getActivity(), usbHandler, getString(R.string.text_communication_failed));
            usbDialog.setCancelable(false);
            usbDialog.setRestartRequired();
            usbDialog.show();
        }
        if (configurationFragment != null && !HomeActivity.versionChecked) {
            configurationFragment.revokeSetupCard();
        }
        cancelTimers();
    }




    /**
     * Shows exactly one device icon in green, chosen by configuration type: DESKTOP_UPDATER, then
     * APERIO, otherwise the generic updater. Timers are cancelled so the 20 s failure timeout
     * cannot fire after success, and the activity closes 5 s later.
     */
    public void showDoneState() {
        Log.e("NFC:", "showDoneImage");
        if (isDesktopUpdater() || !menuOperation.equalsIgnoreCase(context.getString(R.string.reset_device))) {
            lockConnectionText.setText(context.getString(R.string.text_configuration_success));
        } else {
            lockConnectionText.setText(getString(R.string.text_reset_success));
        }
        fetchingDataText.setVisibility(View.INVISIBLE);
        lockProgress.setVisibility(View.INVISIBLE);
        successImage.setVisibility(View.VISIBLE);
        if (isDesktopUpdater()) {
            lockConnectionImage.setVisibility(View.INVISIBLE);
            deskUpdaterImage.setVisibility(View.VISIBLE);
            aperioIcon.setVisibility(View.INVISIBLE);
            deskUpdaterImage.setImageResource(R.drawable.desktop_updater_green);
        } else if (isAperio()) {
            lockConnectionImage.setVisibility(View.INVISIBLE);
            deskUpdaterImage.setVisibility(View.INVISIBLE);
            aperioIcon.setVisibility(View.VISIBLE);
            aperioIcon.setImageResource(R.drawable.aperio_green);
        } else {
            lockConnectionImage.setVisibility(View.VISIBLE);
            deskUpdaterImage.setVisibility(View.INVISIBLE);
            aperioIcon.setVisibility(View.INVISIBLE);
            lockConnectionImage.setImageResource(R.drawable.updater_green);
        }
        cancelTimers();
        finishAfterDelay();
    }

    /**
     * These keys match the ones putArguments writes for the configuration fragment; isReconfigure
     * reads as false when its key is absent, because Bundle.getBoolean defaults to false.
     */
    private void readArguments() {
        siteSystemDetails = getArguments().getParcelable("site_detail_object");
        locksUpdaterDto = getArguments().getParcelable("deviceModelObject");
        menuOperation = getArguments().getString("menuOperation");
        isReconfigure = getArguments().getBoolean("isReconfigure");
    }

    /**
     * Called from the data-fetch timer thread, so all work runs through runOnUiThread in this
     * order: show progress, let the configuration fragment set up its views, then start the 20 s
     * failure timer.
     */
    public void onDataFetchTimeout() {
        getActivity().runOnUiThread(() -> {
            showProgressState();
            getConfigurationFragment().initViews();
            startNfcFailureTimer();
        });
    }

    /**
     * Entered from the failure timer thread; it posts the failure handling to the UI thread only
     * while the fragment is still attached.
     */
    private void onNfcFailureTimeout() {
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(this::handleFailedNfcConfiguration);
        }
    }

    /**
     * isDesktopUpdater and isAperio compare the configuration type without regard to case and
     * return false when no DTO was given, so "aperio" also counts as Aperio.
     */
    private boolean isDesktopUpdater() {
        return locksUpdaterDto != null && locksUpdaterDto.getConfigurationType().equalsIgnoreCase("DESKTOP_UPDATER");
    }

    private boolean isAperio() {
        return locksUpdaterDto != null && locksUpdaterDto.getConfigurationType().equalsIgnoreCase("APERIO");
    }

    /**
     * Starts a new attempt by clearing the failure flag and setting the step-two text and device
     * icon by type. For an Aperio reset, the reset text set in the first block stays, because the
     * Aperio branch sets text only outside a reset; a desktop updater skips the first block and
     * gets text_nfc_desktop.
     */
    public void updateNfcUi() {
        isDataFetchFailed = false;
        if (!isDesktopUpdater() && menuOperation.equalsIgnoreCase(getString(R.string.reset_device))) {
            if (isAperio()) step2Description.setText(getString(R.string.text_nfc_aperio_reset));
            else step2Description.setText(getString(R.string.text_nfc_updater_reset));
            lockConnectionText.setText(getString(R.string.text_not_reset));
        }


        if (isDesktopUpdater()) {
            deskUpdaterImage.setVisibility(View.VISIBLE);
            lockConnectionImage.setVisibility(View.INVISIBLE);
            aperioIcon.setVisibility(View.INVISIBLE);
            step2Description.setText(getString(R.string.text_nfc_desktop));
        } else if (isAperio()) {
            if (!menuOperation.equalsIgnoreCase(getString(R.string.reset_device)))
                step2Description.setText(getString(R.string.text_nfc_aperio));
            aperioIcon.setVisibility(View.VISIBLE);
            deskUpdaterImage.setVisibility(View.INVISIBLE);
            lockConnectionImage.setVisibility(View.INVISIBLE);
        } else {
            deskUpdaterImage.setVisibility(View.INVISIBLE);
            lockConnectionImage.setVisibility(View.VISIBLE);
            aperioIcon.setVisibility(View.INVISIBLE);
        }

        if (isNfcEnabled()) {
            showConfigurationFragment();
        }
    }

    /**
     * Must run after readArguments, because the reader is built from isReconfigure, menuOperation
     * and locksUpdaterDto; HCE is then enabled through the SDK's reader connection controller.
     */
    private void enableHceReceiver() {
        UpdaterDataReader updaterDataReader = new UpdaterDataReader(this, isReconfigure, menuOperation, locksUpdaterDto);
        HceConnectionCallback mHceCallback = new HceConnectionCallback(context);
        mHceCallback.registerReceiver(updaterDataReader);
        pulseSdkBuilder.getSeosCommunication().getLorvoTorApi().getReaderConnectionController().enableHce();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Order matters: views are bound before any UI method runs, and arguments are read before the
     * HCE reader and updateNfcUi use them. With NFC off the error dialog appears, but updateNfcUi
     * still runs and skips only the configuration fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_configuration_wizard, container, false);
        bindViews(root);
        readArguments();
        enableHceReceiver();
        if (!isNfcEnabled()) {
            showErrorDialog(getString(R.string.nfc_alert_msg));
        }
        updateNfcUi();
        return root;
    }

    private void bindViews(View root) {

        titleHeader=root.findViewById(R.id.title_header);
        titleHeader2 =root.findViewById(R.id.title_header2);
        usbProgress=root.findViewById(R.id.include_usb_progress);
        lockProgress=root.findViewById(R.id.include_lock_progress);
        cancelImage =root.findViewById(R.id.cancel_image);
        usbConnectionText=root.findViewById(R.id.checking_usb_connection);
        lockConnectionText =root.findViewById(R.id.checking_lock_connection);
        fetchingDataText=root.findViewById(R.id.fetching_data);
        successImage=root.findViewById(R.id.success_image);
        dataMessage=root.findViewById(R.id.data_message);
        usbConnectionImage=root.findViewById(R.id.usb_connection);
        lockConnectionImage=root.findViewById(R.id.lock_connection);
        step2Description=root.findViewById(R.id.tv_step2_description);
        deskUpdaterImage=root.findViewById(R.id.desk_updater);
        aperioIcon=root.findViewById(R.id.aperio_icon);

    }

    /**
     * Returns null until showConfigurationFragment has run.
     */
    public BaseDeviceConfigurationFragment getConfigurationFragment() {
        return configurationFragment;
    }

    public void setConfigurationFragment(BaseDeviceConfigurationFragment configurationFragment) {
        this.configurationFragment = configurationFragment;
    }

    /**
     * The Handler binds to the calling thread's Looper, which is the UI thread here. Message 202
     * marks the data step failed and sets isDataFetchFailed, which keeps the FlagHolder handler
     * off the success path until updateNfcUi clears the flag.
     */
    private Handler createMessageHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // error status reported by the configuration fragment
                if (msg.what == 202) {
                    usbProgress.setVisibility(View.INVISIBLE);
                    dataMessage.setVisibility(View.VISIBLE);
                    dataMessage.setText(getString(R.string.text_get_data_failed));
                    usbConnectionText.setVisibility(View.INVISIBLE);
                    usbConnectionImage.setImageResource(R.drawable.data_red);
                    isDataFetchFailed = true;
                    cancelTimers();
                }
            }
        };
    }

    /**
     * Writes the site details, device DTO and menu operation under the same keys that
     * readArguments uses; isReconfigure is not passed on.
     */
    private void putArguments(BaseFragment fragment) {
        Bundle args = new Bundle();
        args.putParcelable("site_detail_object", siteSystemDetails);
        args.putParcelable("deviceModelObject", locksUpdaterDto);
        args.putString("menuOperation", menuOperation);
        fragment.setArguments(args);
    }

    /**
     * Removes any earlier configuration fragment before adding a new KeyFetchFragment with no
     * container, tagged with its class name. The UI handler is set before the commit so the new
     * fragment can report message 202 from the start.
     */
    private void showConfigurationFragment() {
        if (configurationFragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(configurationFragment).commit();
        }
        configurationFragment = KeyFetchFragment.newInstance();
        configurationFragment.setUiHandler(createMessageHandler());
        putArguments(configurationFragment);
        setConfigurationFragment(configurationFragment);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(configurationFragment, KeyFetchFragment.class.getSimpleName());
        ft.commit();
    }

    /**
     * Cancel aborts and shows the abort dialog; success_image schedules the delayed close.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_image:
                abortNfcConfiguration();
                break;
            case R.id.success_image:
                finishAfterDelay();
                break;
            default:
                break;
        }
    }

    /**
     * Opens and closes a GDF session first, then opens the ADF session for the key's OID with the
     * same privacy keyset. The returned session is left open for the caller to close, and a
     * LorvoTorException from either open is passed on.
     */
    public Session openSession(MobileKeyIdentifier identifier) throws LorvoTorException {
        Session session;
        // STEP 1a: Open a session to the GDF
        SessionParameters sessionParams = new SessionParameters.Builder()
                .setSelection(Select.selectGdf())
                .setPrivacyKeyset(new GenesisPrivacyKeyset())
                .build();
        Session gdfSession = pulseSdkBuilder.getSeosCommunication().getLorvoTor().openSeosAccessApiSession(sessionParams);

        gdfSession.close();
        // STEP 1b: Open a session to the ADF of the mobile key
        sessionParams = new SessionParameters.Builder()
                .setSelection(Select.extendedSelectAdf(identifier.oid()))
                .setPrivacyKeyset(new GenesisPrivacyKeyset())
                .build();

        session = pulseSdkBuilder.getSeosCommunication().getLorvoTor().openSeosAccessApiSession(sessionParams);

        return session;
    }
    /**
     * Registers an empty data object under the chosen tag, reads that tag back from the first
     * listed mobile key and logs the bytes, status and status word; nothing is returned or stored.
     * The Aperio check means an Aperio device in the reconfigure_device menu picks 0xFF07 even
     * when isReconfigure is false; every other case picks 0xFF06.
     */
    private void readSeosDataObject() {
        int tag;
        // Aperio reconfiguration reads a different data object tag
        if (isAperio() && (isReconfigure || menuOperation.equalsIgnoreCase(getString(R.string.reconfigure_device)))) {
            tag = 0xFF07;
        } else {
            tag = 0xFF06;
        }

        byte[] seosObject = new byte[]{};
        SeosTag seosTag = new SeosTag(tag);
        DataObject setDataObject = new DataObject(seosTag, seosObject);
        Commands.putSeosObject(setDataObject);
        Session session = null;
        try {
            // use the mobile key identifier from listLorvoTor in an open session
            List<MobileKey> lorvoTor = pulseSdkBuilder.getSeosCommunication().getLorvoTor().listLorvoTor();
            // When no mobile keys are listed, no session is opened and nothing is read or logged.
            if (!lorvoTor.isEmpty()) {

                session = openSession(lorvoTor.get(0).getIdentifier());

                CommandResult commandResult;
                session.isOpen();
                Command command = Commands.getSeosObject(SeosObjects.dataObject(seosTag));
                LOG.debug(String.format("Command: %s", command.toString()));

                commandResult = session.execute(command);
                LOG.debug(String.format("Dataresult: %s", commandResult.hasResponseData()));

                if (commandResult.hasResponseData()) {
                    DataObject dataRead = (DataObject) commandResult.responseData();
                    byte[] data = dataRead.seosData();
                    session.close();
                    LOG.debug(String.format("Data from updater against tag " + seosTag + "=== %s", org.bouncycastle.util.encoders.Hex.toHexString(data)));
                    LOG.debug(String.format("Status of data received from tag=== %s", commandResult.status()));
                    LOG.debug(String.format("StatusWord of data received from tag=== %s", commandResult.statusWord()));
                } else {
                    LOG.debug(String.format("No data found %s", (Object) null));
                }

            }
        } catch (LorvoTorException e) {
        } finally {
            // Closes the session on every path, including after a LorvoTorException.
            if (session != null) {
                session.close();
            }
        }
    }


    @Subscribe
    public void onEventMainThread(Toggle toggle) {

        // Any Toggle marks the run as finished, so onStop skips revocation. In the failure branch,
        // handleFailedNfcConfiguration handles revocation instead.
        isConfigurationDone = true;
        // On an enabled toggle the result is reported and the done state shown; isDeviceConfigured
        // is then set so later FlagHolder events skip the data success path.
        if (toggle.getEnabled()) {
            Log.e("NFC:", "onEventMainThread:isDeviceConfigured");
            handleConfigurationEvent(toggle);
            showDoneState();
            isDeviceConfigured = true;
        } else {
            Log.e("NFC:", "onEventMainThread:isDeviceNotConfigured");
            handleFailedNfcConfiguration();
        }
    }

    /**
     * Any ValueHolder event counts as a failed data read and starts the 15 s retry.
     */
    @Subscribe
    public void onEventMainThread(ValueHolder responses) {
        showDataFailure();
    }


    /**
     * The data success path runs only when no enabled Toggle has arrived yet and no 202 failure is
     * pending; every FlagHolder event is still passed on to the configuration fragment.
     */
    @Subscribe
    public void onEventMainThread(FlagHolder flagHolder) {
        Log.e("CWF:", "SeosUpdatedStatusForSuccess");
        if (!isDeviceConfigured && !isDataFetchFailed) {
            readSeosDataObject();
            showDataSuccess();
            isDeviceConfigured = false;
            isDataFetchFailed = false;
        }
        getConfigurationFragment().onEventMainThread(flagHolder);
    }

    /**
     * Only an enabled holder is passed on, and the activity then finishes at once, without the 5 s
     * delay that showDoneState uses.
     */
    @Subscribe
    public void onEventMainThread(EnabledHolder enabledHolder) {
        if (enabledHolder.isEnabled()) {
            getConfigurationFragment().onEventMainThread(enabledHolder);
            getActivity().finish();
        }
    }

    /**
     * A Gson body shaped like one JSON Patch operation: op "replace" on path
     * "/configurationStatus", with the details as its value; the constructor sets only the value.
     */
    public static class DeviceConfigurationDto{
        @SerializedName("path")
        String path="/configurationStatus";

        @SerializedName("value")
        DeviceConfigurationDetails deviceConfigurationDetails;

        @SerializedName("op")
        String op="replace";

        public DeviceConfigurationDto(DeviceConfigurationDetails deviceConfigurationDetails) {
            this.deviceConfigurationDetails=deviceConfigurationDetails;
        }

        @Override
        public String toString() {
            return "DeviceConfigurationDto{" +
                    "path='" + path + '\'' +
                    ", deviceConfigurationDetails=" + deviceConfigurationDetails +
                    ", op='" + op + '\'' +
                    '}';
        }
    }
}
