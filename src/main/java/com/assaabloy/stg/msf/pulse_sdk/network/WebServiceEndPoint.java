/*
 * Retrofit interface for the SDK's HTTP calls. Each method takes its full target through @Url
 * rather than a path fixed in an annotation. Every call except getFirmwareDetail carries an
 * Authorization header and an app-version header. The calls that send a body also set Content-Type
 * explicitly, and Gson turns bodies and responses into the model classes.
 */
package com.assaabloy.stg.msf.pulse_sdk.network;

import com.assaabloy.stg.msf.pulse_sdk.model.Cylinder;
import com.assaabloy.stg.msf.pulse_sdk.model.Link;
import com.assaabloy.stg.msf.pulse_sdk.model.credential.IssueCredentialParams;
import com.assaabloy.stg.msf.pulse_sdk.presenter.BaseDeviceConfiguration;
import com.assaabloy.stg.msf.pulse_sdk.seos.credential.SeosCredential;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.HTTP;
import retrofit.http.Header;
import retrofit.http.Url;

public interface WebServiceEndPoint {

    @GET
    Call<SeosCredential> getSeosKeyStatusById(@Url String url,
                                              @Header("Authorization") String authHeader,
                                              @Header("app-version") String apiVersion);

    /**
     * Sends the IssueCredentialParams as JSON and parses the reply as a Link.
     */
    @HTTP(method = "POST", hasBody = true)
    Call<Link> issueSetupCardForPandora(@Url String url,
                                        @Header("Content-Type") String contentType,
                                        @Header("Authorization") String authHeader,
                                        @Header("app-version") String apiVersion,
                                        @Body IssueCredentialParams params);

    @HTTP(method = "DELETE", hasBody = true)
    Call<Void> revokeSeosKey(@Url String url,
                             @Header("Content-Type") String contentType,
                             @Header("Authorization") String authHeader,
                             @Header("app-version") String apiVersion,
                             @Body IssueCredentialParams params);

    /**
     * The body is a path/op/value object built by BaseDeviceConfiguration.updateStatusToServer.
     */
    @HTTP(method = "PATCH", hasBody = true)
    Call<Void> updateStatusOfLock(@Url String url,
                                  @Header("Content-Type") String contentType,
                                  @Header("Authorization") String authHeader,
                                  @Header("app-version") String apiVersion,
                                  @Body BaseDeviceConfiguration.DeviceConfigurationDto deviceConfigurationDto);

    /**
     * Takes no headers at all, unlike the other calls; the response is parsed as a Cylinder.
     */
    @GET
    Call<Cylinder> getFirmwareDetail(@Url String url);

}
