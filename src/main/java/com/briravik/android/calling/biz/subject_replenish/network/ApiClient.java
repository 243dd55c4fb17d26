package com.briravik.android.calling.biz.subject_replenish.network;

import com.briravik.android.calling.common.CallingApplication;
import com.briravik.android.calling.common.CallingConstants;
import com.briravik.android.calling.common.CustomInterceptor;
import com.briravik.android.calling.common.RequestEngineer;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the RCS base for the replenish form. Unlike RequestEngineer's, its Gson reads every
 * field, since the form's response classes carry no @Expose. Callbacks run on the main thread.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new RequestEngineer.AuthorizationHeaderInterceptor())
                    .addInterceptor(new CustomInterceptor())
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(CallingConstants.BASE_URL)
                    .client(client)
                    .callbackExecutor(CallingApplication.getHandler()::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
