/*
 * Retrofit interface that downloads a file from a full URL given on each call; @Streaming lets the
 * caller read the body as a stream instead of fully buffered.
 */
package com.assaabloy.stg.msf.config.android.firmwareupgrade;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileDownloadClient {
    @Streaming
    @GET
    Call<ResponseBody> downloadUpgradeFile(@Url() String url);
}
