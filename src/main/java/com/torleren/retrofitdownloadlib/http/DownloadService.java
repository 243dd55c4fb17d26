/*
 * Declares a Retrofit endpoint that fetches any given URL and emits its streamed response body
 * through an RxJava Observable.
 */
package com.torleren.retrofitdownloadlib.http;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    // ResponseBody 是 okhttp 的一个类，里面包含了响应的Content-Type、Content-Length以及输入流inputStream等信息
    @Streaming//大文件需要加入这个判断，防止下载过程中写入到内存中
    @GET
    Observable<ResponseBody> download(@Url String url);
}
