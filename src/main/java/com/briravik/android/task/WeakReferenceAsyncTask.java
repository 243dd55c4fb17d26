/*
 * Base for background tasks that keep only a weak reference to a caller-supplied context and run
 * blocking Retrofit calls. Subclasses call handleRequest from the worker thread. It either returns
 * the response body's data, or reports the failure through ApiCallback, calls onExecuteFailed and
 * returns null.
 */
package com.briravik.android.task;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONException;
import com.briravik.android.http.ApiCallback;
import com.briravik.android.http.RestResponse;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

public abstract class WeakReferenceAsyncTask<C, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Weak, so the task alone does not keep the context reachable; getContext can return null once
     * the context has been collected.
     */
    private WeakReference<C> mCWeakReference;

    public WeakReferenceAsyncTask(C context) {
        mCWeakReference = new WeakReference<>(context);
    }

    protected C getContext() {
        return mCWeakReference.get();
    }

    protected <T> T handleRequest(Call<RestResponse<T>> call) {
        try {
            Response<RestResponse<T>> response = call.execute();
            ApiCallback.checkApiResponseFailure(response);
            return response.body().getData();
        } catch (JSONException e) {
            ApiCallback.processApiRequestFailure("请求错误", null);
            onExecuteFailed();
        } catch (Exception e) {
            ApiCallback.processApiRequestFailure(null, null);
            onExecuteFailed();
        }
        return null;
    }

    /**
     * Runs on the worker thread. The task's null result still reaches onPostExecute on the main
     * thread.
     */
    protected void onExecuteFailed() {
    }
}
