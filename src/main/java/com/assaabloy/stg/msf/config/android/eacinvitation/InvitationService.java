package com.assaabloy.stg.msf.config.android.eacinvitation;

import retrofit.Call;
import retrofit.a.e_2;
import retrofit.a.k;
import retrofit.http.Header;
import retrofit.http.Path;

public interface InvitationService {


    @k( "/configuration-connector/invitation" )
    Call<SystemInvitation> createInvitation(@Header( "Accept" ) String contentType,
                                            @Header( "Authorization" ) String authHeader,
                                            @Header("app-version") String appVersion);

    @e_2("/configuration-connector/invitation/{invitation-id}")
    Call<SystemTSM> getInvitation(@Header("Accept") String contentType,
                                              @Header("Authorization") String authHeader,
                                              @Path("invitation-id") String invitationId,
                                              @Header("app-version") String appVersion);

}
