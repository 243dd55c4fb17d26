package com.briravik.android.calling.common

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.briravik.android.BaseApplication
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The app's Application. BaseApplication starts AppContext and its plugins (Bugly crash reports
 * among them); this adds the app's own stores, logging, Fresco and the network callback.
 */
class CallingApplication : BaseApplication() {

    override fun onCreate() {
        context = applicationContext
        super.onCreate()
        SPManager.init(this)
        LogUtils.attach(this)
        // Java memory chunks and transcoder: the pipeline needs none of Fresco's native libraries.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build(), null, false)
        // RequestEngineer's init registers NetworkManager's callback; it only sends once that
        // callback has reported a network, so it is started here, before any request.
        RequestEngineer.url
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        var context: Context? = null
            private set

        /** Main-thread handler */
        @JvmStatic
        val handler: Handler = Handler(Looper.getMainLooper())

        /**
         * Client for the photo and QR-code downloads: the same token header and timeouts as the
         * API requests.
         */
        @JvmStatic
        fun initForImageLoadingOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
                .addInterceptor(RequestEngineer.AuthorizationHeaderInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
    }
}
