/*
 * Holds one process-wide Retrofit instance and its WebServiceEndPoint proxy. Both are built on an
 * OkHttp client with 120-second connect, read and write timeouts and a Gson converter.
 * getInstance(url) must run first; after that, both getInstance forms return the same object, and
 * the no-argument form throws if none exists yet. onDestroy clears the static reference, so the
 * next getInstance(url) builds a new client.
 */
package com.assaabloy.stg.msf.pulse_sdk.network;

import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class RetrofitClient {

    private static RetrofitClient retrofitClient;
    private Retrofit retrofit;
    private WebServiceEndPoint webServiceEndPoint;

    private RetrofitClient(String url) {
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(120, TimeUnit.SECONDS);
        httpClient.setReadTimeout(120, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(120, TimeUnit.SECONDS);
        // Only when Utils.IS_DEBUG is set is AInterceptor added to the client, which logs each
        // request URL and response body.
        if (Utils.IS_DEBUG) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.interceptors().add(new AInterceptor());
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        webServiceEndPoint = retrofit.create(WebServiceEndPoint.class);
    }

    /**
     * The url is used only when no instance exists yet; a later call with a different url still
     * returns the client bound to the first one.
     */
    public static RetrofitClient getInstance(String url) {
        if (retrofitClient == null) {
            retrofitClient = new RetrofitClient(url);
        }
        return retrofitClient;
    }


    public static RetrofitClient getInstance() {
        if (retrofitClient == null) {
            throw new NullPointerException("RetrofitClient not initialized, initialize this first.");
        }
        return retrofitClient;
    }

    public WebServiceEndPoint getApiEndPoint() {
        return webServiceEndPoint;
    }

    /**
     * Only drops the static reference; the Retrofit and endpoint objects already handed out stay
     * usable by whoever holds them.
     */
    public void onDestroy() {
        retrofitClient = null;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    ///// Interceptor to show log //////////////////
    public static class AInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request().newBuilder().build();
            Response response = chain.proceed(request);
            // string() reads and closes the body stream, so a new response is built around the
            // buffered text; returning the original would give Retrofit a body that has already
            // been consumed.
            String body = response.body().string();
            Response newRes = response.newBuilder().body(ResponseBody.create(response.body().contentType(), body)).build();
            Utils.printLog(AInterceptor.class.getSimpleName(), "URL::" + request.url().toString());
            Utils.printLog(AInterceptor.class.getSimpleName(), "Response::" + body);
            return newRes;
        }
    }

}
