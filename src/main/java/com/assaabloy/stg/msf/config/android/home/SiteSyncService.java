/*
 * Loads the site list and per-site summaries from remote services and hands the results to a
 * SystemsView. fetchSites requests the site list through configRetrofit, and handleSitesResponse
 * routes the reply by status code. For a summary, loadSiteSummary and requestAuthorization derive
 * an authorize URL from the site URL, and fetchAccentraToken reads a token header from the reply.
 * storeTokenAndFetchSummary then stores that token encrypted under the base URL, and
 * fetchSiteSummary reads it back for the summary call through summaryRetrofit. All requests are
 * asynchronous, and most callbacks use siteListView without a null check, so setSiteListView must
 * be called before any request.
 */
package com.assaabloy.stg.msf.config.android.home;

import android.content.Context;
import android.util.Log;

import com.assaabloy.stg.msf.config.android.encryption.GenerateKey;
import com.assaabloy.stg.msf.config.android.home.sites.SiteSummaryListDto;
import com.assaabloy.stg.msf.config.android.home.sites.SitesDto;
import com.assaabloy.stg.msf.config.android.home.systems.SystemsView;
import com.assaabloy.stg.msf.config.android.remote.WebServiceEndPoint;
import com.assaabloy.stg.msf.config.android.utils.ConfigPreferences;
import com.assaabloy.stg.msf.config.android.utils.AndroidUiUtils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SiteSyncService {

    /**
     * Log tag for a failed site list request and for a failed token store.
     */
    private static final String TAG = "com.assaabloy.stg.msf.config.android.home.g";
    private Retrofit configRetrofit;
    private Retrofit summaryRetrofit;
    /**
     * Counts failed summary requests and is shared by every summary request on this instance:
     * fetchSiteSummary sets it from its argument and onSummaryFailure increments it.
     */
    private int failureCount;


    public SiteSyncService(Retrofit configRetrofit, Retrofit summaryRetrofit) {
        this.configRetrofit = configRetrofit;
        this.summaryRetrofit = summaryRetrofit;
    }


    /**
     * Receives the results and stays null until setSiteListView is called; a 200 site list reply
     * is dropped while it is null.
     */
    private SystemsView siteListView;

    /**
     * Enqueues the site list request with the versioned media type and the stored authentication
     * token, then returns at once. The outcome arrives later on the callback, which passes the
     * body and status code to handleSitesResponse.
     */
    public int fetchSites(final Context context) {

        configRetrofit.create(WebServiceEndPoint.class).getSites("application/vnd.assaabloy.msfss.configuration-services-1.2+json", ConfigPreferences.getInstance().getAuthenticationToken(context)).enqueue(new Callback<SitesDto>() {
            @Override
            public void onResponse(Response<SitesDto> response, Retrofit retrofit) {

                Log.e("Environment:", configRetrofit.baseUrl().url().toString());

                handleSitesResponse(response.body(), response.code(), context);

            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, t.getMessage());

                // A transport failure, where no HTTP reply arrived, shows the loading state.
                siteListView.showLoading();


            }
        });

        return 0;
    }


    public void handleUnauthorized(int statuscode) {


        siteListView.hideLoading();

    }

    /**
     * Routes a site list reply. A 200 with sites goes to onSitesLoaded and a 200 with an empty
     * list goes to onSystemsError. A 401 goes to handleUnauthorized, which hides the loading
     * state, and any other code shows the loading state if a view is set.
     */
    public void handleSitesResponse(SitesDto body, int statusCode, Context context) {
        if (statusCode == HttpURLConnection.HTTP_OK) {

            if (siteListView == null) {
                return;
            }

            if (body.getSites().isEmpty()) {

                siteListView.onSystemsError();
            } else {

                siteListView.onSitesLoaded(body, context);
            }
        } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Log.e("Environment:", String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED));

            handleUnauthorized(HttpURLConnection.HTTP_UNAUTHORIZED);
        } else {


            readSiteListView();

            if (siteListView != null) {

                siteListView.showLoading();


            }
        }
    }


    private void readSiteListView() {
    }


    public void setSiteListView(SystemsView siteListView) {
        this.siteListView = siteListView;
    }


    public void requestAuthorization(String siteUrl, int count, int failureCount, Context context) {

        String baseURL = "";
        String accentraTokenUrl = "";
        try {
            URL url = new URL(siteUrl);
            String protocol = url.getProtocol();
            String host = url.getHost();

            baseURL = String.format("%s://%s", protocol, host);
            accentraTokenUrl = baseURL
                    + "/configuration-connector/authorize";

            Log.e("accentratoken", accentraTokenUrl);


        } catch (MalformedURLException e) {
            // the link is not a URL
        }

        // Runs even when siteUrl failed to parse, in which case tokenUrl and key are both empty
        // strings.
        fetchAccentraToken(accentraTokenUrl, baseURL, siteUrl, count, failureCount, context);

    }


    /**
     * Starts the summary chain for one site. count and failureCount pass unchanged down to
     * fetchSiteSummary, where they decide when showLoading runs.
     */
    public void loadSiteSummary(String summaryUrl, int count, int failureCount, Context context) {
        Log.e("HC:", "getSummaryOfSite:count:" + count);
        requestAuthorization(summaryUrl, count, failureCount, context);

    }


    /**
     * Parameter roles as requestAuthorization passes them: tokenUrl is the authorize endpoint
     * and key is the base URL used as the storage key. summaryUrl is the original site URL, which
     * is later used for the summary request.
     */
    public void fetchAccentraToken(String tokenUrl, final String key, final String summaryUrl, final int count, final int failureCount, final Context context) {

        // The authorize call goes to the full tokenUrl through summaryRetrofit, with the stored
        // authentication token and the app version.
        Call<Void> call = summaryRetrofit.create(WebServiceEndPoint.class).getStatus(tokenUrl, ConfigPreferences.getInstance().
                        getAuthenticationToken(context),
                AndroidUiUtils.getVersion());
       Log.e("HC:", "getAccentraToken:count" + count);
        Log.e("HC:", "getAccentraToken:summaryUrl" + count + summaryUrl);


        call.enqueue(new Callback<Void>() {

            @Override
            public void onResponse(Response<Void> response, Retrofit retrofit) {
                String token =
                        response.headers().get("token");

                // A non-success code, or a reply without a "token" header, falls back to
                // loadSystems, and no summary is requested.
                if (!response.isSuccess() || token == null) {
                    Log.e("HC:", "getAccentraToken:onResponse:" + response.code());
                    siteListView.loadSystems(context);
                    return;
                }

                storeTokenAndFetchSummary(token, key, context, count, summaryUrl, failureCount);

            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("HC:", "getAccentraToken:onFailure:" + t.toString());
                siteListView.loadSystems(context);
                Log.e("accentratoken", t.getMessage());
            }
        });
    }


    /**
     * Requests the summary at summaryUrl with the token decrypted from storage under key, which
     * storeTokenAndFetchSummary wrote just before this call.
     */
    public void fetchSiteSummary(final String summaryUrl, final String key, final int count, final int failureCount, final Context context) {


        Call<SiteSummaryListDto> siteSummaryListDtoCall = summaryRetrofit.create(WebServiceEndPoint.class)
                .getSiteSummaries(summaryUrl,
                        ConfigPreferences.getInstance().readDecryptedToken(key, context),
                        AndroidUiUtils.getVersion()
                );

        Log.e("HC:", "getSummaryOfSiteList:count:" + count);
      // Resets the shared counter to the caller's start value before the request is enqueued.
      this.failureCount = failureCount;


        siteSummaryListDtoCall.enqueue(new Callback<SiteSummaryListDto>() {
            @Override
            public void onResponse(Response<SiteSummaryListDto> response, Retrofit retrofit) {
                Log.e("HC:", "getSummaryOfSiteList:onResponse:" + count + ":" + summaryUrl);
                // A non-success reply counts as a failure just like a transport error, with the
                // HTTP code carried in the exception message.
                if (!response.isSuccess()) {
                    onSummaryFailure(new Exception("HTTP " + response.code()), count, context);
                    return;
                }
                siteListView.onSiteSummariesLoaded(response.body(), context);
            }


            @Override
            public void onFailure(Throwable t) {
                onSummaryFailure(t, count, context);
            }
        });
    }

    /**
     * Counts a failure, reloads systems, and shows the loading state once the counter equals
     * count. Example: with count 2 and a start value of 0, the first failure makes the counter 1
     * and the second makes it 2, which matches and calls showLoading.
     */
    private void onSummaryFailure(Throwable t, int count, Context context) {
        failureCount++;
        Log.e("HC:", "onFailure:count" + count);
        Log.e("HC:", "counter:" + failureCount);
        Log.e("HC:", "count:" + count);
        siteListView.loadSystems(context);

        if (count == failureCount) {

            siteListView.showLoading();
        }
    }


    private void storeTokenAndFetchSummary(String authenticationToken,
                                           final String key,
                                           final Context context, final int count, final String summaryUrl, final int failureCount) {

        // Stores the token encrypted, with a "bearer " prefix, under key, where fetchSiteSummary
        // reads it back with readDecryptedToken. A failed encrypt or store is only logged, and the
        // summary request still runs with whatever is stored under key.
        try {
            ConfigPreferences.getInstance().setPref(key, GenerateKey.getInstance(context).encrypt("bearer " + authenticationToken, null, null, null, null), context);

        } catch (Exception e) {
            Log.e(TAG, "getAccentraToken:" + e.toString());

        }
        Log.e("accentratest", key);
        Log.e("HC:", "getAccentraToken:enqueue:count" + count);

        fetchSiteSummary(summaryUrl, key, count, failureCount, context);
    }

}
