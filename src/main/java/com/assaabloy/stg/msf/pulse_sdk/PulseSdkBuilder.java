package com.assaabloy.stg.msf.pulse_sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import app.device.DeviceSession;

import com.assaabloy.mobilekeys.api.LorvoTorException;
import com.assaabloy.protocol.uascp.exception.UascpAdapterException;
import com.assaabloy.protocol.uascp.exception.UascpClientException;
import com.assaabloy.protocol.uascp.exception.UascpIoException;
import com.assaabloy.stg.msf.pulse_sdk.firmwareupgrade.FirmwareDetailData;
import com.assaabloy.stg.msf.pulse_sdk.listeners.CylinderConnectionListener;
import com.assaabloy.stg.msf.pulse_sdk.listeners.DatabaseListener;
import com.assaabloy.stg.msf.pulse_sdk.listeners.SerialNumberMatcherListener;
import com.assaabloy.stg.msf.pulse_sdk.listeners.UsbConnectionListener;
import com.assaabloy.stg.msf.pulse_sdk.model.Cylinder;
import com.assaabloy.stg.msf.pulse_sdk.model.DeviceOperationModel;
import com.assaabloy.stg.msf.pulse_sdk.network.RetrofitClient;
import com.assaabloy.stg.msf.pulse_sdk.network.WebServiceEndPoint;
import com.assaabloy.stg.msf.pulse_sdk.presenter.BaseDeviceConfiguration;
import com.assaabloy.stg.msf.pulse_sdk.presenter.DeviceOperationPresenter;
import com.assaabloy.stg.msf.pulse_sdk.seos.ConfigurationServiceClient;
import com.assaabloy.stg.msf.pulse_sdk.seos.OnSeosSetup;
import com.assaabloy.stg.msf.pulse_sdk.seos.SeosSDKCommunication;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.SeosCredential;
import com.assaabloy.stg.msf.pulse_sdk.storage.PreferenceHelper;
import com.assaabloy.stg.msf.pulse_sdk.usb.UsbDeviceHolder;
import com.assaabloy.stg.msf.pulse_sdk.usb.UsbDeviceProbe;
import com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb.UsbByteChannel;
import com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb.UsbHardwareEventReceiver;
import com.assaabloy.stg.msf.pulse_sdk.usbadapter.usb.UsbService;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Entry point of the SDK: sets up the USB service, the SEOS communication and the
 * device operations.
 */
public class PulseSdkBuilder {

    /**
     * Only the context from the first getInstance(Context) call is kept; later calls return the
     * same instance.
     */
    private static PulseSdkBuilder instance = null;
    private Context appContext;
    private String mobileKeyId = "";
    private String userName = "";
    private String accessToken;
    private PreferenceHelper preferenceHelper;
    private SeosSDKCommunication seosCommunication;
    private RetrofitClient retrofitClient;
    private UsbByteChannel usbAdapter;
    private String seosSetupId;
    private DeviceSession uascpClient;
    private String deviceKey = "";
    private String deviceType = "";
    private String operationMode = "";
    private UsbHardwareEventReceiver usbEventReceiver;
    private DeviceOperationPresenter deviceOperationPresenter;
    private CylinderConnectionListener cylinderConnectionListener;
    private UsbConnectionListener usbConnectionListener;
    private DatabaseListener databaseListener;
    private FirmwareDetailData firmwareDetailData;
    private SerialNumberMatcherListener serialNumberMatcherListener;

    /**
     * Initialise the PulseSDKBuilder
     *
     * @param appContext the current application context
     */
    private PulseSdkBuilder(Context appContext) {
        this.appContext = appContext;
        seosCommunication = new SeosSDKCommunication(appContext);
        preferenceHelper = PreferenceHelper.getInstance(appContext);
        // The channel is built on the presenter's static receive queue and the default EventBus
        // shared across the SDK.
        usbAdapter = UsbByteChannel.getInstance(DeviceOperationPresenter.recvQueue, EventBus.getDefault(), appContext);
        try {
            // If this throws, uascpClient stays null and the presenter later receives null.
            uascpClient = new DeviceSession(usbAdapter);
        } catch (UascpIoException e) {
            e.printStackTrace();
        }
    }

    /***
     * this method called when operation mode is FIRMWARE UPGARDE
     * to download the latest remote firmware version details
     */
    private void loadFirmwareDetails(Context context) {
        // The dialog cannot be cancelled and closes only when the request succeeds or fails. The
        // context must be able to show a dialog.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(StringResources.text_loading_upgrade));
        dialog.setCancelable(false);
        dialog.show();
        Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://firmware-service.example")
                .build();

        WebServiceEndPoint service = retrofit.create(WebServiceEndPoint.class);
        retrofit.Call<Cylinder> call = service.getFirmwareDetail("https://firmware-service.example/prod/firmware.json");

        // The request runs asynchronously, and only onResponse starts the USB service and
        // receiver. After a failure, start() in UPGRADE mode leaves USB not started and reports
        // the failure to the cylinder listener.
        call.enqueue(new Callback<Cylinder>() {
            @Override
            public void onFailure(Throwable t) {
                dialog.dismiss();
                if (cylinderConnectionListener != null) {
                    cylinderConnectionListener.onOperationFailed(context.getString(StringResources.text_com_failure));
                }
            }

            @Override
            public void onResponse(Response<Cylinder> response, Retrofit retrofit) {
                dialog.dismiss();
                if (response.body() != null) {
                    storeFirmwareDetails(response);
                } else if (cylinderConnectionListener != null) {
                    cylinderConnectionListener.onOperationFailed(context.getString(StringResources.text_com_failure));
                }
            }
        });

    }

    /***
     * store the fetched firmware details and start usb service
     */
    private void storeFirmwareDetails(Response<Cylinder> response) {
        firmwareDetailData = new FirmwareDetailData();
        ArrayList<String> mCompatibleVersions = new ArrayList<>();

        // Only the first cylinder detail entry is read; any further entries are ignored.
        for (int i = 0; i < response.body().getCylinderDetails()[0].getSupportedHwVersions().length; i++) {
            mCompatibleVersions.add(response.body().getCylinderDetails()[0].getSupportedHwVersions()[i]);
        }
        firmwareDetailData.setSupportedVersions(mCompatibleVersions);
        firmwareDetailData.setBootloaderVersion(response.body().getCylinderDetails()[0].getBootloader().getVersion());
        firmwareDetailData.setBootloaderUrl(response.body().getCylinderDetails()[0].getBootloader().getUrl());
        firmwareDetailData.setReplacerVersion(response.body().getCylinderDetails()[0].getReplacer().getVersion());
        firmwareDetailData.setReplacerURL(response.body().getCylinderDetails()[0].getReplacer().getUrl());
        firmwareDetailData.setReplacerfixVersion(response.body().getCylinderDetails()[0].getReplacer123().getFwVersion());
        firmwareDetailData.setReplacerfixUrl(response.body().getCylinderDetails()[0].getReplacer123().getUrl());
        firmwareDetailData.setFirmwareVersion(response.body().getCylinderDetails()[0].getApplication().getVersion());
        firmwareDetailData.setFirmwareUrl(response.body().getCylinderDetails()[0].getApplication().getUrl());
        // In UPGRADE mode, USB starts only after firmwareDetailData is set, so the presenter built
        // on attach receives the downloaded details.
        startUsbService(appContext);
        registerUsbReceiver();
    }

    /**
     * Get the Singleton instance of PulseSdkBuilder.
     *
     * @param appContext the current application context
     * @return the PulseSdkBuilder singleton instance
     */
    public static PulseSdkBuilder getInstance(Context appContext) {
        if (instance == null) {
            instance = new PulseSdkBuilder(appContext);
        }
        return instance;
    }

    private void startUsbService(Context context) {
        Intent startServiceIntent = new Intent(context, UsbService.class);
        context.startService(startServiceIntent);
    }

    /**
     * Get the Singleton instance of PulseSdkBuilder.
     *
     * @return the PulseSdkBuilder singleton instance
     */
    public static PulseSdkBuilder getInstance() {
        // This throws before getInstance(Context) has run, and again after destroy().
        if (instance == null) {
            throw new NullPointerException("PulseSdk is not initialise, please initialise it first");
        }
        return instance;
    }


    private void initPresenter() throws LorvoTorException {

        // A new presenter is built from the current fields, so configure, start and setAppVersion
        // must run first. After destroy() the TSM id falls back to an empty string.
        DeviceOperationModel pandoraModel = new DeviceOperationModel(userName,
                deviceType,
                mobileKeyId,
                seosCommunication == null ? "" : seosCommunication.getTsmId(), operationMode,
                accessToken);
        deviceOperationPresenter = new DeviceOperationPresenter(pandoraModel, deviceKey, uascpClient, seosCommunication, appContext, cylinderConnectionListener, databaseListener, firmwareDetailData);
        deviceOperationPresenter.setSerialNumberMatcherListener(serialNumberMatcherListener);
    }


    private void registerUsbReceiver() {
        // register usb receiver
        usbEventReceiver = new UsbHardwareEventReceiver();
        IntentFilter usbFilter;
        usbFilter = new IntentFilter();
        // The attach action is a custom string, so only broadcasts with exactly that action reach
        // the receiver; detach uses the system action.
        usbFilter.addAction("pandora_action_usb_device_attached");
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        // Each call registers a new receiver and overwrites the field, so start() should run once
        // per stopUsbService(), which unregisters only the receiver held here.
        appContext.registerReceiver(usbEventReceiver, usbFilter);
    }

    private void startSeosSetupIfNeeded() {
        // This relies on the PreferenceHelper instance created in the constructor.
        if (!PreferenceHelper.getInstance().isSdkInitialized()) {
            seosCommunication.startSeosSetup(seosSetupId);
        }
    }

    /**
     * this method stops the USB service and unregisters the USB receiver
     */
    public void stopUsbService() {
        Intent stopServiceIntent = new Intent(appContext, UsbService.class);
        appContext.stopService(stopServiceIntent);
        // Only a receiver held here is unregistered; in UPGRADE mode one exists only after a
        // completed firmware response.
        if (usbEventReceiver != null) {
            appContext.unregisterReceiver(usbEventReceiver);
            usbEventReceiver = null;
        }
    }

    /**
     * initiate and start the operation process from here and pass the info to this method like
     * context,deviceKey,deviceType and operation mode.
     * In the "UPGRADE" mode the firmware details are downloaded first.
     *
     * @param context      pass the Context application
     * @param deviceKey    pass the deviceKey of the device
     * @param deviceType   pass the Application type
     * @param operationMode pass the Operation Mode for the device
     */
    public void start(Context context, String deviceKey, String deviceType, String operationMode) {

        this.deviceKey = deviceKey;
        this.deviceType = deviceType;
        this.operationMode = operationMode;

        // operationMode must not be null. "UPGRADE" in any letter case defers USB start until the
        // firmware details arrive.
        if (operationMode.equalsIgnoreCase("UPGRADE")) {
            loadFirmwareDetails(context);
        } else {
            startUsbService(context);
            registerUsbReceiver();
        }
    }

    public void setCylinderConnectionListener(CylinderConnectionListener cylinderConnectionListener) {
        this.cylinderConnectionListener = cylinderConnectionListener;
    }

    public void setDatabaseListener(DatabaseListener databaseListener) {
        this.databaseListener = databaseListener;
    }

    public void setSerialNumberMatcherListener(SerialNumberMatcherListener serialNumberMatcherListener) {
        this.serialNumberMatcherListener = serialNumberMatcherListener;
    }

    public void setUsbConnectionListener(UsbConnectionListener usbConnectionListener) {
        this.usbConnectionListener = usbConnectionListener;
    }

    public void setAppVersion(String accessToken) {
        this.accessToken = accessToken;
    }

    public void configure(String userName, String mobileKeyId, String seosSetupId, String baseUrl) {
        // username, mobileKeyId and seosSetupID are needed for the seos communication

        this.userName = userName;
        this.mobileKeyId = mobileKeyId;
        this.seosSetupId = seosSetupId;
        this.retrofitClient = RetrofitClient.getInstance(baseUrl);
        // SEOS setup runs only while the SDK is not yet marked initialized.
        startSeosSetupIfNeeded();
    }

    /**
     * this method called if we want to disconnect the device connection;
     * it does nothing if no operation was started
     *
     * @param result passed on to the presenter
     */
    public void disconnectUsbLib(boolean result) {
        if (deviceOperationPresenter != null) {
            deviceOperationPresenter.disconnectUSbLib(result);
        }
    }

    /**
     * get the ConfigurationServiceClient object
     *
     * @return the client; if the presenter is null then it is created first
     */
    public ConfigurationServiceClient getConfigurationServiceClient() {
        // If initPresenter throws, the presenter stays null and null is returned.
        if (deviceOperationPresenter == null) {
            try {
                initPresenter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceOperationPresenter == null ? null : deviceOperationPresenter.getConfigurationServiceClient();
    }

    /**
     * set the mobilekey id
     */
    public void setMobileKeyId(String mobileKeyId) {
        this.mobileKeyId = mobileKeyId;
    }

    public void setDebug(boolean isDebug) {
        Utils.IS_DEBUG = isDebug;
    }

    public BaseDeviceConfiguration getBaseDeviceConfiguration() {
        if (deviceOperationPresenter == null) {
            try {
                initPresenter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceOperationPresenter == null ? null : deviceOperationPresenter.getBaseDeviceConfiguration();
    }

    public FirmwareDetailData getFirmwareDetailData() {
        return firmwareDetailData;
    }

    public SeosSDKCommunication getSeosCommunication() {
        return seosCommunication;
    }

    public SeosCredential getSeosCredentials() {
        if (deviceOperationPresenter == null) {
            try {
                initPresenter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceOperationPresenter == null ? null : deviceOperationPresenter.getSeosCredentials();
    }

    /**
     * No lazy creation here: a presenter must already exist, or this throws NullPointerException.
     */
    public String getSerialNumber() {
        return deviceOperationPresenter.getSerialNumber();
    }

    public Thread getOperationThread() {
        return deviceOperationPresenter.getThread();
    }

    public DeviceSession getUascpClient() {
        return uascpClient;
    }

    /**
     * This method will destroy all the existing instances
     */
    public void destroy() {
        // This does not stop the USB service or unregister the receiver or EventBus, so call
        // stopUsbService() and unregisterEventBus() before, while the fields are still set.
        if (retrofitClient != null)
            retrofitClient.onDestroy();

        if (preferenceHelper != null)
            preferenceHelper.onDestroy();

        // With the instance cleared, the next getInstance(Context) builds a fresh builder, and
        // getInstance() throws until then.
        instance = null;
        retrofitClient = null;
        preferenceHelper = null;
        seosCommunication = null;
        uascpClient = null;
        usbAdapter = null;
        usbEventReceiver = null;
        cylinderConnectionListener = null;
        databaseListener = null;
        usbConnectionListener = null;
        deviceOperationPresenter = null;
    }

    /**
     * the method registers this instance on the EventBus to receive the USB and SEOS setup events
     */
    public void registerEventBus() {
        // The check avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * the method unregisters this instance from the EventBus
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * this method called after operation done if want to start other processing
     */
    public void handleOperationDone() {
        if (deviceOperationPresenter != null) {
            deviceOperationPresenter.handleOperationWhenProcessDone();
        }
    }

    public void start() {
        startOperation();
    }

    /**
     * Every call replaces the previous presenter with a fresh one; exceptions are only printed,
     * leaving the old or a null presenter.
     */
    private void startOperation() {
        try {
            initPresenter();
            deviceOperationPresenter.start();
        } catch (UascpIoException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this method passes updated values on to the current presenter
     */
    public void setValues() {
        deviceOperationPresenter.setValues();
    }

    /**
     * Without a threadMode, EventBus calls this on the posting thread whatever the method name
     * says. It needs registerEventBus() first.
     */
    @Subscribe
    public void onEventMainThread(final UsbDeviceHolder usbrfidHolder) {
        if (usbConnectionListener != null) {
            usbConnectionListener.onUsbAttached();
        }
        // "USB_UPGRADE" differs from "UPGRADE" in start(): here only the listener is notified and
        // no operation is started.
        if (!operationMode.equalsIgnoreCase("USB_UPGRADE")) {
            startOperation();
        }
    }

    @Subscribe
    public void onEventMainThread(final UsbDeviceProbe usbDeviceProbe) {
        if (usbConnectionListener != null) {
            usbConnectionListener.onUsbDetached();
        }
        if (uascpClient != null) {
            try {
                // Both calls share one try, so an exception from deinitDevice skips disconnect;
                // every exception is only printed.
                uascpClient.deinitDevice();
                uascpClient.disconnect();
            } catch (UascpIoException e) {
                e.printStackTrace();
            } catch (UascpAdapterException e) {
                e.printStackTrace();
            } catch (UascpClientException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * this method is called with the result of the SEOS setup and retries the setup
     * when it failed
     *
     * @param onSeosSetup the SEOS setup result event
     */
    @Subscribe
    public void onEventMainThread(OnSeosSetup onSeosSetup) {

        // Each failed setup event starts another attempt with the same seosSetupId, unless the SDK
        // is already marked initialized. The number of retries has no limit.
        if (!onSeosSetup.isSeosSetupSuccess) {
            startSeosSetupIfNeeded();
        }
    }

}
