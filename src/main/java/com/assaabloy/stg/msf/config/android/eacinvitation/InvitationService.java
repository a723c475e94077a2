/*
 * Declares the Retrofit calls to the configuration-connector invitation endpoints. A POST creates
 * an invitation and returns its code and id. A GET keyed by an invitation id returns a credential
 * container id. The caller supplies every header value, including the Accept type, the full
 * Authorization value and the app version.
 */
package com.assaabloy.stg.msf.config.android.eacinvitation;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public interface InvitationService {


    @POST( "/configuration-connector/invitation" )
    Call<SystemInvitation> createInvitation(@Header( "Accept" ) String contentType,
                                            @Header( "Authorization" ) String authHeader,
                                            @Header("app-version") String appVersion);

    @GET("/configuration-connector/invitation/{invitation-id}")
    Call<SystemTSM> getInvitation(@Header("Accept") String contentType,
                                              @Header("Authorization") String authHeader,
                                              @Path("invitation-id") String invitationId,
                                              @Header("app-version") String appVersion);

}
