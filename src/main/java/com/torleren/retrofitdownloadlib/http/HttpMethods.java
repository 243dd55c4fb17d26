/*
 * Process-wide holder of the download service. Callers set a client first if they need one, then
 * call init with the base URL. getDownloadService returns null until init has run, and each init
 * builds a new service.
 */
package com.torleren.retrofitdownloadlib.http;

import android.content.Context;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Holds the Retrofit DownloadService; init builds it for a base URL on the client set before
 * (a plain OkHttpClient when none was).
 */
public class HttpMethods {

    private static final HttpMethods INSTANCE = new HttpMethods();

    private OkHttpClient mOkHttpClient;
    private DownloadService mDownloadService;

    public static HttpMethods getInstance() {
        return INSTANCE;
    }

    /**
     * Takes effect only at the next init; a service already built keeps its client.
     */
    public HttpMethods setOkHttpClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
        return this;
    }

    public HttpMethods init(Context context, String baseUrl) {
        // The default client is stored, so later calls to init reuse it.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        mDownloadService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(DownloadService.class);
        return this;
    }

    public DownloadService getDownloadService() {
        return mDownloadService;
    }
}
