/*
 * Declares the Retrofit HTTP calls for sites, devices, device status and details, firmware,
 * sign-in tokens, logout and key revocation. Each method returns a Retrofit Call, which the caller
 * runs with execute or enqueue. Most methods take the target as a full URL through @Url instead of
 * a fixed path. Headers such as Authorization, Accept or Content-Type and app-version are passed
 * in as arguments on every call, not set once on the client.
 */
package com.assaabloy.stg.msf.config.android.remote;

import com.assaabloy.stg.msf.config.android.deviceconfiguration.device.DeviceListDto;
import com.assaabloy.stg.msf.config.android.deviceconfiguration.ConfigurationWizardFragment;
import com.assaabloy.stg.msf.config.android.devicereset.devicedetails.DeviceDetails;
import com.assaabloy.stg.msf.config.android.firmwareupgrade.Cylinder;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSummaryListDto;
import com.assaabloy.stg.msf.config.android.home.sites.SitesDto;
import com.assaabloy.stg.msf.config.android.splash.TokenResponse;
import com.assaabloy.stg.msf.pulse_sdk.model.credential.IssueCredentialParams;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.HTTP;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.QueryMap;
import retrofit.http.Url;

public interface WebServiceEndPoint {
    /**
     * The path starts with a slash, so Retrofit resolves it from the host root and drops any path
     * in the base URL, unlike the relative paths used by requestToken and logout.
     */
    @GET("/configuration-services/site")
    public Call<SitesDto> getSites(@Header("Accept") String contentType, @Header("Authorization") String auth);

    @GET
    public Call<Void> getStatus(@Url String url, @Header("Authorization") String accessToken, @Header("app-version") String versionId);

    @GET
    public Call<DeviceDetails> getDeviceDetails(@Url String url, @Header("Accept") String contentType, @Header("Authorization") String auth,
                                                @Header("app-version") String versionId);

    @HTTP(method = "PATCH", hasBody = true)
    public Call<Void> updateDevice(@Url String url, @Header("Content-Type") String contentType, @Header("Authorization") String auth,
                                   @Header("app-version") String versionId, @Body ConfigurationWizardFragment.DeviceConfigurationDto deviceConfigurationDto);

    @POST("authentication/token-generation")
    public Call<TokenResponse> requestToken(@QueryMap Map<String, String> params, @Header("Content-Type") String contentType);

    @POST("configuration-services/logout-request")
    public Call<Void> logout(@QueryMap Map<String, String> params, @Header("Content-Type") String contentType, @Header("Authorization") String header);


    @GET
    public Call<SiteSummaryListDto> getSiteSummaries(@Url String url, @Header("Authorization") String accessToken, @Header("app-version") String versionId);

    @GET
    public Call<DeviceListDto> getDevices(@Url String url, @Header("Authorization") String accessToken, @Header("app-version") String versionId);

    /**
     * Unlike the other calls, this request sends no Authorization or app-version header.
     */
    @GET
    public Call<Cylinder>getFirmwareDetail(@Url String url);

    @HTTP(method = "DELETE" , hasBody = true )
    Call<Void> revokeSeosKey(@Url String url, @Header("Content-Type") String contentType, @Header("Authorization") String auth,
                             @Header("app-version") String versionId, @Body IssueCredentialParams issueCredentialParams);

}
