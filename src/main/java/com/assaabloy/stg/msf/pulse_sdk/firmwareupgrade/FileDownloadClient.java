package com.assaabloy.stg.msf.pulse_sdk.firmwareupgrade;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.meta.d_2;
import retrofit2.meta.s;
import retrofit2.meta.t;

public interface FileDownloadClient {

	/**
	 * The caller owns the returned ResponseBody and must close it after reading.
	 */
	@d_2
	@s
	Call<ResponseBody> downloadUpgradeFile(@t String url);
}
