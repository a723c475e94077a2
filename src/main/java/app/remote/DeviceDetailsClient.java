/*
 * Sends device-detail and key-revocation requests to two separate Retrofit services, each with the
 * stored access token and app version as headers. Detail requests run asynchronously and report
 * the parsed DeviceDetails, or null on failure, to a DeviceConfigCallback. Revocation requests
 * report nothing back and only log their outcome. fetchDetails is the entry point that sets the
 * listener before requestDetails runs.
 */
package app.remote;

import android.content.Context;
import android.util.Log;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.ConfigurationWizardFragment;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.DeviceConfigCallback;
import com.assaabloy.stg.msf.config.android.devicereset.devicedetails.DeviceDetails;
import com.assaabloy.stg.msf.config.android.remote.WebServiceEndPoint;
import com.assaabloy.stg.msf.config.android.utils.AndroidUiUtils;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.pulse_sdk.model.credential.IssueCredentialParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DeviceDetailsClient {

  private static final Logger logger = LoggerFactory.getLogger(DeviceDetailsClient.class);
  /**
   * Each detail request reports to the listener this field holds when it starts, so a direct
   * requestDetails call depends on a listener set by an earlier fetchDetails.
   */
  private DeviceConfigCallback listener;

  /**
   * Serves detail lookups, while revokeRetrofit serves revocation calls; the caller supplies both.
   */
  private Retrofit detailsRetrofit;
  private Retrofit revokeRetrofit;

  public DeviceDetailsClient(Retrofit detailsRetrofit, Retrofit revokeRetrofit) {
    this.detailsRetrofit = detailsRetrofit;
    this.revokeRetrofit = revokeRetrofit;
  }

  public void fetchDetails(DeviceConfigCallback listener, String detailsUrl,
      Context context) {
    this.listener = listener;
    requestDetails(detailsUrl, context);
  }

  public void requestDetails(String detailsUrl, Context context) {

    // The endpoint proxy is created on each request rather than cached.
    WebServiceEndPoint webServiceEndPoint = detailsRetrofit.create(
        WebServiceEndPoint.class);

    // Asks for the 2.0 configuration media type, while revocation uses 1.0.
    final Call<DeviceDetails> responseDetailsCall = webServiceEndPoint.getDeviceDetails(
        detailsUrl,
        "application/vnd.assaabloy.msf-common.configuration-2.0+json",
        ConfigPreferences.getInstance().getAccentraToken(context), AndroidUiUtils.getVersion());
    // Captured now, so a later fetchDetails that replaces the field does not redirect this pending
    // reply.
    final DeviceConfigCallback callbackListener = listener;
    responseDetailsCall.enqueue(new Callback<DeviceDetails>() {
      @Override
      public void onFailure(Throwable t) {
        // Failures are logged, and the listener receives null.
        logger.debug(t.getMessage());
        callbackListener.onDetailsReceived(null);
      }

      @Override
      public void onResponse(Response<DeviceDetails> response, Retrofit retrofit) {
        Log.d(ConfigurationWizardFragment.TAG, "Response from server for get all details==" + response);
        // body() holds parsed details only for a successful response, so an error status also
        // reaches the listener as null.
        callbackListener.onDetailsReceived(response.body());
      }
    });
  }

  public void revokeSeosKey(String revokeUrl,
      Context context) {
    Log.e("revoke:","revokeSeosKey:url:"+revokeUrl);
    ConfigPreferences configPreferences = ConfigPreferences.getInstance();
    // The system name stored in preferences selects which stored TSM id is sent as the request
    // body.
    String systemName=configPreferences.getSystemName(context);
    IssueCredentialParams issueCredentialParams =  new IssueCredentialParams(
        configPreferences.getTsmId(systemName ,context));
    WebServiceEndPoint webServiceEndPoint = revokeRetrofit.create(
        WebServiceEndPoint.class);

    final Call<Void> responseDetailsCall = webServiceEndPoint.revokeSeosKey(
        revokeUrl, "application/vnd.assaabloy.msf-common.configuration-1.0+json",
        ConfigPreferences.getInstance().getAccentraToken(context), AndroidUiUtils.getVersion(),
        issueCredentialParams);
    // Nothing is returned to the caller; the outcome shows only in the logs.
    responseDetailsCall.enqueue(new Callback<Void>() {
      @Override
      public void onFailure(Throwable t) {
        logger.debug("Setup data from database revoked failed with error message" + t.getMessage());
      }

      @Override
      public void onResponse(Response<Void> response, Retrofit retrofit) {
        // Only 204 counts as success. Every other code is logged as a failure.
        if (response.code() == 204) {
          logger.info("Setup data from database revoked successfully");
        } else {
          logger.warn("Setup data from database revoked failed with status code " + response.code());
        }
      }
    });
  }

}
