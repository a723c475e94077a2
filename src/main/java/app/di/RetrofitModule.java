/*
 * Builds the two Retrofit clients the app uses. Each sits over an OkHttp client with 120-second
 * connect, read and write timeouts, Gson conversion, and a LoggingInterceptor that prints every
 * request URL and response body. The two differ only in base URL, and each reads its URL from
 * ConfigPreferences when the method runs. A later preference change therefore reaches only clients
 * built afterwards.
 */
package app.di;

import android.util.Log;

import com.assaabloy.stg.msf.config.android.application.ConfigApplication;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.pulse_sdk.utils.Utils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

@Module
public class RetrofitModule {

  @Provides
  public Retrofit provideEnvRetrofit() {
    OkHttpClient client = new OkHttpClient();
    client.setConnectTimeout(120, TimeUnit.SECONDS);
    client.setReadTimeout(120, TimeUnit.SECONDS);
    client.setWriteTimeout(120, TimeUnit.SECONDS);
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    client.interceptors().add(new LoggingInterceptor());
    Log.e("Environment:", "Env:" + ConfigPreferences.getInstance().getMsfssEnvironment());
    // A production setting that matches one fixed label, ignoring case, selects a fixed
    // integration URL; any other value uses the stored environment URL.
    String baseUrl = "HID Integration".equalsIgnoreCase(ConfigPreferences.getInstance().getPulseProduction(ConfigApplication.getContext())) ? "https://integration.example" : ConfigPreferences.getInstance().getMsfssEnvironment();
    return new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build();
  }

  @Provides
  public Retrofit provideBaseRetrofit() {
    OkHttpClient client = new OkHttpClient();
    client.setConnectTimeout(120, TimeUnit.SECONDS);
    client.setReadTimeout(120, TimeUnit.SECONDS);
    client.setWriteTimeout(120, TimeUnit.SECONDS);
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    client.interceptors().add(new LoggingInterceptor());
    // Uses a different stored environment from provideEnvRetrofit, with no override.
    return new Retrofit.Builder()
        .baseUrl(ConfigPreferences.getInstance().getAccentraEnvironment())
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build();
  }

  public static class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
      // A fresh copy of the request is sent, so the logged URL is the one actually passed to
      // proceed.
      Request request = chain.request().newBuilder().build();
      Response response = chain.proceed(request);
      // The body can be read only once, so the response is rebuilt from the buffered string.
      String respString = response.body().string();
      // Keeps the original status, headers and content type, but swaps in a body rebuilt from the
      // buffered text. Because the whole body is held in memory as a string, large responses are
      // fully buffered.
      Response responseNew = response.newBuilder()
          .body(ResponseBody.create(response.body().contentType(), respString))
          .build();
      Utils.printLog(LoggingInterceptor.class.getSimpleName(),"URL::" + request.url().toString());
      Utils.printLog(LoggingInterceptor.class.getSimpleName(),"Response::" + respString);
      return responseNew;
    }
  }
}
