/*
 * Retrofit callback that unwraps a RestResponse and reports progress through overridable hooks.
 * The constructor posts onApiRequestStarted to the UI thread. A response is classified as a
 * failure (null, HTTP error or success flag false) or as success with its data, and
 * onApiRequestCompleted runs after either outcome. Transport failures are posted to the UI thread
 * as well. The static helpers show an error toast, which varies with network availability, and can
 * turn a failed synchronous response into an IOException.
 */
package com.briravik.android.http;

import com.briravik.android.AppContext;
import com.briravik.android.utils.NetworkUtils;
import com.briravik.android.utils.ToastUtils;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: basic class for control the network request
 */
public class ApiCallback<T> implements Callback<RestResponse<T>> {
    /**
     * onApiRequestStarted is posted to the UI thread at construction time, before the call is even
     * enqueued.
     */
    public ApiCallback() {
        // 在 UI 线程通知请求开始
        AppContext.runOnUiThread(()-> {
            onApiRequestStarted();
        });
    }

    public static void processApiRequestFailure(String errorMessage, String errorCode) {
        // With no network, a fixed connectivity message is shown whatever errorMessage holds;
        // otherwise a blank message falls back to a generic retry text.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getApplication())) {
            ToastUtils.showErrorToast(1,
                "网络请求错误，请检查WIFI或者3G/4G网络是否连接，然后再重试");
        } else {
            if (StringUtils.isBlank(errorMessage)) {
                ToastUtils.showErrorToast(1, "网络请求错误，请稍后重试");
            } else {
                ToastUtils.showErrorToast(1, errorMessage);
            }
        }
    }

    /**
     * Returns normally only when the HTTP call succeeded and the body's success flag is true;
     * otherwise it shows the toast and throws.
     */
    public static <T> void checkApiResponseFailure(Response<RestResponse<T>> response)
        throws IOException {

        if (response == null || !response.isSuccessful()) {

            processApiRequestFailure(null, null);
            throw new IOException("Api request is failed");

        } else if (!response.body().getSuccess()) {

            processApiRequestFailure(response.body().getMsgInfo(),
                response.body().getMsgCode());
            throw new IOException("Api request is failed");
        }
    }

    @Override
    public final void onResponse(Call<RestResponse<T>> call,
                                 Response<RestResponse<T>> response) {

        // Unlike onFailure, the response is handled on whatever thread Retrofit delivers it,
        // without posting to the UI thread.
        internalProcessResponse(response);

    }

    @Override
    public final void onFailure(Call<RestResponse<T>> call, Throwable t) {

        // 保证在请求出错时, 一定先收到 @onApiRequestStarted, 然后再收到 @onApiRequestFailed
        AppContext.runOnUiThread(()-> {
            internalProcessFailure(t);
        });

    }

    // region Methods

    public void onApiRequestFailed(String errorMessage, String errorCode) {

        // The default behaviour only shows the error toast; subclasses override it to react in
        // another way.
        processApiRequestFailure(errorMessage, errorCode);

    }

    protected void onApiRequestStarted() { }

    protected void onApiRequestSuccess(T data) { }

    protected void onApiRequestCompleted() { }

    // endregion

    // region Internal Processing

    private void internalProcessResponse(Response<RestResponse<T>> response) {
        try {

            if (response == null) {
                onApiRequestFailed("", "");
            } else if (!response.isSuccessful()) {
                String message;
                try {
                    // The raw error body text is preferred, and the HTTP status message is used
                    // only when reading the error body throws.
                    message = response.errorBody().string();
                } catch (Exception e) {
                    message = response.message();
                }
                onApiRequestFailed(message,"");
            } else if (!response.body().getSuccess()) {
                // An HTTP success with the success flag false passes the server's message and code
                // through.
                onApiRequestFailed(response.body().getMsgInfo(),
                        response.body().getMsgCode());
            } else {
                onApiRequestSuccess(response.body().getData());
            }

        } finally {

            // Runs after every outcome, even when a hook throws, so callers can always release UI
            // state here.
            onApiRequestCompleted();

        }
    }

    private void internalProcessFailure(Throwable t) {
        try {

            // The throwable's localized message becomes the error text, and the error code is
            // empty.
            onApiRequestFailed(t.getLocalizedMessage(), "");

        } finally {

            onApiRequestCompleted();

        }
    }

    // endregion
}
