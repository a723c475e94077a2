/*
 * Retrofit service that streams a file body from a URL supplied per call, without buffering it.
 */
package com.assaabloy.stg.msf.pulse_sdk.firmwareupgrade;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileDownloadClient {

	@GET
	@Streaming
	Call<ResponseBody> downloadUpgradeFile(@Url String url);
}
