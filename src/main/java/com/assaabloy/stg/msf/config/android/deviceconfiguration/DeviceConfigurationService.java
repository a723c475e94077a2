/*
 * Sends device requests over Retrofit and reports the results to listeners. updateStatus and
 * fetchDeviceList use the injected client, while registerSystem and getEndPointId build a client
 * for the invitation service on each call. registerSystem stores an invitation code and id in
 * ConfigPreferences, registers this object as the Pulse SDK endpoint listener and configures the
 * SDK. getEndPointId, the listener method, then uses the systemId and baseUrl saved by that
 * registration to fetch and store the TSM id. While listener is null, storage must be set, by
 * injection or setStorage, before an update response with code 204 arrives.
 */
package com.assaabloy.stg.msf.config.android.deviceconfiguration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.assaabloy.stg.msf.config.android.R;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceListDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceListener;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.lockandupdater.LocksUpdatersDto;
import com.assaabloy.stg.msf.config.android.eacinvitation.InvitationService;
import com.assaabloy.stg.msf.config.android.eacinvitation.SystemInvitation;
import com.assaabloy.stg.msf.config.android.eacinvitation.SystemTSM;
import com.assaabloy.stg.msf.config.android.home.persistentstorage.RealmStorage;
import com.assaabloy.stg.msf.config.android.remote.WebServiceEndPoint;
import com.assaabloy.stg.msf.config.android.utils.AndroidUiUtils;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.pulse_sdk.PulseSdkBuilder;
import com.assaabloy.stg.msf.pulse_sdk.listeners.EndPointListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class DeviceConfigurationService implements EndPointListener{
    private static final Logger log = LoggerFactory.getLogger(DeviceConfigurationService.class);
    /**
     * Client for updateStatus and fetchDeviceList; the invitation calls use their own base URL
     * instead.
     */
    private final Retrofit retrofit;
    /**
     * fetchDeviceList responses call this without a null check, so it must be set before that
     * call's response arrives.
     */
    private DeviceListener deviceListener;
    /**
     * Package-visible so the members injector can assign it directly; used to drop a device after
     * a successful update.
     */
    RealmStorage storage;
    /**
     * When null, a 204 update clears the stored item; when set, it receives onError and the store
     * is left unchanged.
     */
    private DeviceConfigCallback listener;
    /**
     * Both start empty and are overwritten by each registerSystem call, so getEndPointId uses the
     * most recent registration.
     */
    private String systemId = "";
    private String baseUrl = "";



    public DeviceConfigurationService(Retrofit retrofit) {
        this.retrofit = retrofit;

    }

    /**
     * Reports a failure as a null device list, so onDevicesLoaded implementations must accept
     * null.
     */
    private void notifyDeviceFailure(Context context) {
        if (deviceListener != null) {
            deviceListener.onDevicesLoaded(null,context);
        }
    }


    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    /**
     * An empty or null url falls back to the item's alternate link, which is null when the item
     * has none. UpdateStatusCallback matches the response to the item by its id.
     */
    public void updateStatus(final LocksUpdatersDto item, final String url, final ConfigurationWizardFragment.DeviceConfigurationDto deviceConfiguration , final Context context) {
        WebServiceEndPoint webServiceEndPoint = retrofit.create(WebServiceEndPoint.class);
        Call<Void> call = webServiceEndPoint.updateDevice(TextUtils.isEmpty(url) ? LinkUrlResolver.getAlternateUrl(item) : url, "application/vnd.assaabloy.msf-common.configuration-1.0+json", ConfigPreferences.getInstance().getAccentraToken(context),AndroidUiUtils.getVersion(),deviceConfiguration);
        call.enqueue(new UpdateStatusCallback(item.getId(), context));
    }

    public void setStorage(RealmStorage storage){
        this.storage = storage;
    }

    /**
     * There are three outcomes: HTTP 200 passes the body to onDevicesLoaded, any other code goes
     * to onItemSelected with that code, and a transport failure sends a null list.
     */
    public void fetchDeviceList(final String url ,final Context context) {
        WebServiceEndPoint webServiceEndPoint = retrofit.create(WebServiceEndPoint.class);
        Call<DeviceListDto> call = webServiceEndPoint.getDevices(url, ConfigPreferences.getInstance().getAccentraToken(context), AndroidUiUtils.getVersion());
        call.enqueue(new Callback<DeviceListDto>() {
            @Override
            public void onResponse(Response<DeviceListDto> response, Retrofit retrofit) {
                if (response.code() == 200) {
                    deviceListener.onDevicesLoaded(response.body(),context);
                } else {
                    deviceListener.onItemSelected(response.code());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                notifyDeviceFailure(context);
            }
        });
    }

    /**
     * systemName is the system id used as the preference key, and invitationBaseUrl is the base
     * URL of the invitation service. A separate Retrofit is built because that base URL differs
     * from the injected client's.
     */
    public void registerSystem(final  String systemName, final String invitationBaseUrl,final Context context) {
        // Saved for getEndPointId, which takes only a Context and reads the system id and base URL
        // from these fields.
        systemId = systemName;
        baseUrl = invitationBaseUrl;
        Retrofit mRetrofit = new Retrofit.Builder().baseUrl(invitationBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        InvitationService invitationservice = mRetrofit.create(InvitationService.class);
        // This request sends the authentication token, whereas the device requests send the token
        // from getAccentraToken.
        Call<SystemInvitation>  mCode = invitationservice.createInvitation("application/vnd.assaabloy.msf-common.configuration-1.0+json", ConfigPreferences.getInstance().getAuthenticationToken(context),AndroidUiUtils.getVersion());
        mCode.enqueue(new Callback<SystemInvitation>() {
            @Override
            public void onResponse(Response<SystemInvitation> response, Retrofit retrofit) {

                // Both 200 and 201 count as success. The invitation code and id must be written
                // before configure, because configure reads the code back from preferences, and
                // this object is registered as endpoint listener before configure runs.
                if (response.code() == 200 || response.code() == 201) {
                    ConfigPreferences.getInstance().setBooleanPref(systemName,true,context);
                    Log.e("EAC:","getInvitationCodeforSystem received");
                    Log.e("EAC:","getInvitationidforSystem:"+response.body().getInvitationId());
                    ConfigPreferences.getInstance().setInvCode(systemName, response.body().getInvitationCode(),context);
                    ConfigPreferences.getInstance().setInvTsmId(systemName, response.body().getInvitationId(),context);
                    PulseSdkBuilder.getInstance().getSeosCommunication().setEndPointListener(DeviceConfigurationService.this);
                    // The TSM id read here is empty until getEndPointId has stored one for this
                    // system.
                    PulseSdkBuilder.getInstance().configure(ConfigPreferences.getInstance().getAccentraToken(context),
                            ConfigPreferences.getInstance().getTsmId(systemName,context), ConfigPreferences.getInstance().getInvCode(systemName,context),
                            ConfigPreferences.getInstance().getEnvironment(context));
                }
                else {
                    // Other HTTP codes are only logged; the device listener hears only of
                    // transport failures.
                    Log.e("EAC:", "else:response:code:" + response.code());
                }
            }
            @Override
            public void onFailure(Throwable t) {
                notifyDeviceFailure(context);
            }
        });

    }


    /**
     * Does nothing once a TSM id is stored for the current systemId. Otherwise it looks up the
     * credential container with the invitation id saved by registerSystem, so it depends on that
     * call having run for the same system first.
     */
    @Override
    public void getEndPointId(final Context context) {
        if("".equalsIgnoreCase(ConfigPreferences.getInstance().getTsmId(systemId,context))) {
            Retrofit mRetrofit = new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            InvitationService invitationservice = mRetrofit.create(InvitationService.class);
            Call<SystemTSM> mCredentialContainerId = invitationservice.getInvitation("application/vnd.assaabloy.msf-common.configuration-1.0+json",
                    ConfigPreferences.getInstance().getAuthenticationToken(context), ConfigPreferences.getInstance().getInvTsmId(systemId,context),AndroidUiUtils.getVersion());
            mCredentialContainerId.enqueue(new Callback<SystemTSM>() {
                @Override
                public void onResponse(Response<SystemTSM> response, Retrofit retrofit) {

                    // Storing the id makes later calls skip the request, and the SDK also gets it
                    // as its mobile key id.
                    if (response.code() == 200) {
                        Log.e("EAC:", "else:handleLorvoTorTransactionCompleted:TSMendpointidSystem:" + response.body().getCredentialContainerId());
                        ConfigPreferences.getInstance().setTsmId(systemId, response.body().getCredentialContainerId(), context);
                        PulseSdkBuilder.getInstance().setMobileKeyId(response.body().getCredentialContainerId());
                    } else {
                        Log.e("EAC:", "else:handleLorvoTorTransactionCompleted:code:" + response.code());
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    notifyDeviceFailure(context);
                }
            });
        }
    }

    /**
     * Holds the item id and context of one update request, so the shared response handling knows
     * which stored item to clear.
     */
    class UpdateStatusCallback implements retrofit.Callback<Void> {
        String updateSystemId;
        Context context;
        protected UpdateStatusCallback(String systemId, Context context) {
            this.updateSystemId = systemId;
            this.context = context;
        }

        @Override
        public void onResponse(Response<Void> response, Retrofit retrofit) {
            log.debug(String.format("Response code for update  status call== %d", response.code()));

            // Only 204 counts as success; every other HTTP code shows a short error toast.
            if (response.code() == 204) {
                if(listener == null){
                    storage.clearLockAndUpdaterById(updateSystemId,context);
                }
                else {
                    listener.onError(response.code());
                }
            }else{
                Toast.makeText(context,context.getString(R.string.update_status_error_msg),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Throwable t) {
            log.debug(String.format("Failure for update status call=== %s", t.getMessage()));

            // A transport failure reports status 0 when a listener is set; otherwise it changes
            // nothing and shows no toast.
            if (listener != null) {
                listener.onError(0);
            }
        }
    }


}
