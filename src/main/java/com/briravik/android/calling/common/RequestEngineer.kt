/*
 * Builds and caches one Retrofit client per base URL, and wraps service calls in a chained
 * RequestService that runs them on an io thread and delivers results on the main thread.
 * getRetrofit assembles the OkHttp stack: a header interceptor, a network interceptor that logs
 * each request and records its URL in a thread-local, TLS setup for https URLs, and two
 * converters. A RequestService is used in order: construct it, which creates the Retrofit service;
 * call() to build the observable; optional setters, customObservable and a loading dialog; then
 * request(). request() checks a connectivity flag kept by a listener registered in init and routes
 * each response to the success, empty or error path.
 */
package com.briravik.android.calling.common

import android.accounts.NetworkErrorException
import android.os.Build
import android.text.TextUtils
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.gson.GsonBuilder
import com.talvatia.utilseverywhere.NetworkUtils
import com.briravik.android.calling.baseclass.BaseActivity
import com.briravik.android.calling.data.model.BaseResponse
import com.briravik.android.utils.PreferencesUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.ParameterizedType
import java.net.SocketTimeoutException
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.sql.Timestamp
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.platform.Platform
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RequestEngineer {
    /**
     * Cache keyed by the exact baseUrl string, so two spellings of one host (with and without a
     * trailing slash) get separate clients.
     */
    private val retrofits: HashMap<String, Retrofit> = hashMapOf()
    /**
     * Only these hostnames pass the hostname verifier installed by sslSupportWithCA, compared
     * case-insensitively and as whole strings, so a subdomain of one of them is rejected.
     */
    private val HOST_URLS: Array<String> = arrayOf(
        "rcs.console.test.vendor.example",
        "ctms.console.test.vendor.example",
        "passport.test.vendor.example",
        "vendor.example"
    )
    private const val AUTHORIZATION_HEADER = "Authorization"
    private const val LANGUAGE_HEADER = "X-Pref-Lang"

    /**
     * Written by the network interceptor on the thread that runs the call and read by
     * RequestService.call's doOnEach on that same thread, which lets each RequestService remember
     * the URL of its own last request.
     */
    val url = ThreadLocal<String>()
    val startTime = ThreadLocal<Long>()

    /**
     * Starts false and becomes true only when NetworkManager delivers true to onNetworkChanged, so
     * until the first true value every request() takes the offline branch.
     */
    private var hasNetwork = false
    // 网络监听
    private val onNetworkChanged = Consumer<Boolean> {
        hasNetwork = it
    }

    init {
        // Runs once, when the object is first used, so the listener is in place before any
        // RequestService can read hasNetwork.
        NetworkManager.register(onNetworkChanged)
    }

    @JvmStatic
    fun getRetrofit(baseUrl: String): Retrofit {
        // Returns the cached client when present; everything below runs only on the first request
        // for a given baseUrl.
        val instance: Retrofit? = retrofits[baseUrl]
        if (instance != null) return instance
        val callAdapterFactory = RxJava2CallAdapterFactory.create()
        // AuthorizationHeaderInterceptor is added first and CustomInterceptor later, and OkHttp
        // runs application interceptors in the order they were added, so CustomInterceptor already
        // sees the Authorization header.
        val okHttpcbuilder = OkHttpClient.Builder()
            .addInterceptor(AuthorizationHeaderInterceptor())
            .addNetworkInterceptor { chain ->
                val request = chain.request().newBuilder().removeHeader("User-Agent").build()
                // Network interceptors run after all application interceptors, so the URL stored
                // here and the headers logged below are the final ones, including Authorization.
                url.set(request.url.toString())
                // Serialises the log calls across concurrent requests, so the lines written for
                // one request are not interleaved with another's.
                synchronized(RequestEngineer::class.java) {
                    LogUtils.i(
                        String.format(
                            Locale.getDefault(), "Sending %s request %s on %s%n%s",
                            request.method.toUpperCase(Locale.getDefault()), request.url, chain.connection(), request.headers
                        ), 2023112909, "NETWORK REQUEST"
                    )
                }
                chain.proceed(request)
            }
        /**
         * 设置证书
         */
        initSSL_Support(baseUrl, okHttpcbuilder)
        // Restricts the client to HTTP/1.1, turns off the response cache and gives connect, read
        // and write a 30-second timeout each, so SocketTimeoutException is what reaches
        // RequestService's timeout branch.
        val okHttpClient =
            okHttpcbuilder.addInterceptor(CustomInterceptor())
                .protocols(listOf(Protocol.HTTP_1_1))
                .cache(null)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS).build()
        // These dispatcher limits apply to calls queued through OkHttp's asynchronous enqueue
        // path.
        okHttpClient.dispatcher.maxRequests = 1024
        okHttpClient.dispatcher.maxRequestsPerHost = 50
        // Registered before Gson, and Retrofit asks converter factories in registration order, so
        // this factory gets the first chance at each type and Gson handles the types it declines.
        val requestEngineerFactory =
            RequestArgumentParseEngineerFactory.Builder().setCheckFlag(true).setCheckVersion(1.0)
                .create()
        // Gson serialises only fields marked @Expose, uses TimestampTypeAdapter for
        // java.sql.Timestamp, and with setVersion(1.0) skips members whose @Since or @Until
        // versions exclude 1.0.
        val gson =
            GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(Timestamp::class.java, TimestampTypeAdapter())
                .setDateFormat("yyyy-MM-dd HH:mm:ss").setVersion(1.0).create()
        val gsonConverterFactory = GsonConverterFactory.create(gson)
        // validateEagerly makes Retrofit check every method of a service interface when create()
        // is called, so a badly annotated method fails while the RequestService is being
        // constructed rather than on its first call.
        val instanceBuilder = Retrofit.Builder()
            .addConverterFactory(requestEngineerFactory)
            .addConverterFactory(gsonConverterFactory)
            .addCallAdapterFactory(callAdapterFactory)
            .validateEagerly(true)
            .client(okHttpClient)
            .baseUrl(baseUrl)
        val retrofit = instanceBuilder.build()
        retrofits[baseUrl] = retrofit
        return retrofit
    }

    /**
     * OKHTTP 使用默认CA证书配置，设置默认允许的Host
     */
    @JvmStatic
    fun initSSL_Support(baseUrl: String, builder: OkHttpClient.Builder) {
        // The check is a case-sensitive prefix match, so any other base URL leaves the builder's
        // default socket settings untouched.
        if (baseUrl.startsWith("https")) {
            // 获取默认的证书排列器
            var trustManagerFactory: TrustManagerFactory? = null
            try {
                trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // Initialising with a null KeyStore makes the factory use the platform's default
                // CA store.
                trustManagerFactory.init(null as KeyStore?)
            } catch (e: Exception) {
                // If getInstance fails, the factory is still null and the !! below throws; if only
                // init fails, reading trustManagers below throws instead.
                e.printStackTrace()
            }

            val trustManagers = trustManagerFactory!!.trustManagers
            // OkHttp needs an X509TrustManager next to the socket factory, so any layout other
            // than exactly one X509 manager is rejected here.
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException("Unexpected default trust managers:" + trustManagers.contentToString())
            }
            val trustManager = trustManagers[0] as X509TrustManager
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustManagerFactory.trustManagers, java.security.SecureRandom())
            val sslSocketFactory = sslContext.socketFactory
            builder.sslSocketFactory(sslSocketFactory, trustManager)
        }
    }

    /**
     * OKHTTP 使用自己的证书
     */
    private fun sslSupportWithCA(baseUrl: String, clientBuilder: OkHttpClient.Builder) {
        if (baseUrl.startsWith("https")) {
            // 本地证书
            val certificates = intArrayOf(com.briravik.android.calling.R.raw.ca_clinify)
            var socketFactory: SSLSocketFactory? = null
            var trustManagerFactory: TrustManagerFactory? = null
            val packageName = CallingApplication.context?.packageName ?: ""
            try {
                trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                val certificateFactory = CertificateFactory.getInstance("X.509")
                val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
                // Loading with null creates an empty store, so the only trusted certificates are
                // those added from the raw resources.
                keyStore.load(null, null)
                readCertificateFromRaw(certificates, certificateFactory, keyStore)
                val sslContext: SSLContext?
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    sslContext = SSLContext.getInstance("SSL")
                } else {
                    sslContext = SSLContext.getInstance("TLSv1.2")
                }
                trustManagerFactory!!.init(keyStore)
                sslContext!!.init(null, trustManagerFactory.trustManagers, SecureRandom())
                socketFactory = sslContext!!.socketFactory
            } catch (exception: CertificateException) {
                // Each failure is logged and leaves socketFactory null, and then the block below
                // does nothing, so the builder keeps its default TLS settings.
                LogUtils.w(exception, 2023112909, packageName)
            } catch (exception: KeyStoreException) {
                LogUtils.w(exception, 2023112909, packageName)
            } catch (exception: NoSuchAlgorithmException) {
                LogUtils.w(exception, 2023112909, packageName)
            } catch (exception: KeyManagementException) {
                LogUtils.w(exception, 2023112909, packageName)
            } catch (exception: IOException) {
                LogUtils.w(exception, 2023112909, packageName)
            }

            if (socketFactory != null) {
                var trustManager: X509TrustManager? = null
                val platform: Platform = Platform.get()
                try {
                    // Asks OkHttp's platform layer, by reflection, for the trust manager behind
                    // the socket factory; if that lookup fails the code falls back to the
                    // factory's first trust manager.
                    val method = Platform::class.java
                        .getDeclaredMethod("trustManager", SSLSocketFactory::class.java)
                    method.isAccessible = true
                    trustManager = method.invoke(platform, socketFactory) as X509TrustManager
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (trustManager != null) clientBuilder.sslSocketFactory(
                    socketFactory, trustManager
                ) else {
                    // 默认类型
                    val trustManagers = trustManagerFactory!!.trustManagers
                    if (trustManagers != null && trustManagers.isNotEmpty() && trustManagers[0] is X509TrustManager) {
                        clientBuilder.sslSocketFactory(
                            socketFactory,
                            trustManagers[0] as X509TrustManager
                        )
                    }
                }
                // Accepts a hostname only if it equals one of HOST_URLS, ignoring case:
                // "VENDOR.EXAMPLE" passes, "api.vendor.example" does not.
                clientBuilder.hostnameVerifier(object : HostnameVerifier {
                    override fun verify(hostname: String, session: SSLSession): Boolean {
                        var ret = false
                        for (s in HOST_URLS) {
                            if (s.equals(hostname, ignoreCase = true)) {
                                ret = true
                            }
                        }
                        return ret
                    }
                })
            }
        }
    }

    private fun readCertificateFromRaw(
        certificates: IntArray,
        certificateFactory: CertificateFactory,
        keyStore: KeyStore
    ) {
        // Each certificate is read independently; a parse or store failure for one is logged and
        // the loop continues, so the store may end up holding fewer entries than the array has.
        for (i in certificates.indices) {
            var inputStream: InputStream? = null
            try {
                inputStream =
                    CallingApplication.context?.resources?.openRawResource(certificates[i])
                keyStore.setCertificateEntry(i.toString(), certificateFactory.generateCertificate(inputStream))
            } catch (exception: CertificateException) {
                LogUtils.w(exception)
            } catch (exception: KeyStoreException) {
                LogUtils.w(exception)
            } finally {
                try {
                    // Closed in finally so the resource stream is released whether or not parsing
                    // succeeded.
                    inputStream?.close()
                } catch (exception: IOException) {
                    LogUtils.w(exception)
                }
            }
        }
    }

    /**
     * Convenience overload that fixes the base URL; clazz must be a Retrofit service interface.
     */
    fun <R : BaseResponse, T> createService(
        responseClazz: Class<R>? = null,
        clazz: Class<T>
    ): RequestService<R,T> {
        return createService("https://rcs.console.client.example/api/rcs/", responseClazz, clazz)
    }

    fun <R : BaseResponse, T> createService(
        baseUrl: String,
        responseClazz: Class<R>? = null,
        clazz: Class<T>
    ): RequestService<R,T> {
        // A local subclass is used because RequestService is open and callers get a concrete
        // instance; its generic superclass is what onError inspects when responseClazz is null.
        class CustomRequestService(
            baseUrl: String,
            responseClazz: Class<R>? = null,
            clazz: Class<T>
        ) : RequestService<R, T>(baseUrl, responseClazz, clazz)

        return CustomRequestService(baseUrl, responseClazz, clazz)
    }

    /**
     * Kept at runtime on fields so reflection can find it; the paired constants give the same
     * separator once as plain text and once with every brace and dollar escaped for use as a
     * regex.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD)
    annotation class CustomData {
        companion object {
            const val SEPARATOR = "{{{\$\$分隔\$\$}}}"
            const val REGEX_SEPARATOR = "\\{\\{\\{\\\$\\\$分隔\\\$\\\$\\}\\}\\}"
            const val VALUE_SEPARATOR = "{{{\$\$等於\$\$}}}"
            const val REGEX_VALUE_SEPARATOR = "\\{\\{\\{\\\$\\\$等於\\\$\\\$\\}\\}\\}"
        }
    }

    open class RequestService<R : BaseResponse, T>(
        val baseUrl: String,
        val responseClazz: Class<R>? = null,
        val clazz: Class<T>
    ) {
        /**
         * Creating the service here calls getRetrofit, so constructing a RequestService can build
         * and cache a new client and, because of validateEagerly, can throw for a bad interface.
         */
        private val service: T = getRetrofit(baseUrl).create(clazz)
        private var observable: Observable<R>? = null
        private var requestUrl: String? = null

        private var onSuccess: Consumer<R>? = null
        /**
         * Holds either an Action or a Consumer<R>, set by the two setOnEmpty overloads; the last
         * call wins, and onNext dispatches on its runtime type.
         */
        private var onEmpty: Any? = null // Action or Consumer<R>
        private var onError: Consumer<Throwable>? = null
        private var onComplete: Action? = null
        private var onSubscribe: Consumer<Disposable>? = null
        private var onTerminate: Action? = null

        private var loadingDialog: SweetAlertDialog? = null
        private var isShowLoadingDialog = false
        private var onDismissWhenError: Action? = null
        private var onDismissWhenSuccess: Action? = null
        /**
         * Must be called before customObservable and request(); without it observable stays null,
         * and request() on a connected device then subscribes to nothing and no callback runs.
         */
        fun call(function: Function <T, Observable<R>>): RequestService<R, T> {
            val requestObservable = function.apply(service!!)
            requestObservable?.let { obs ->
                observable = obs.map {
                    // The map and doOnEach sit upstream of subscribeOn, so they run on the io
                    // thread that executes the call, the same thread on which the network
                    // interceptor set url.
                    LogUtils.i("WILL REQUEST FOR ${it.javaClass.simpleName}", 2023112909)
                    it
                }.doOnEach { requestUrl = url.get() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
            return this
        }

        fun setOnSuccess(onSuccess: Consumer<R>): RequestService<R, T> {
            this.onSuccess = onSuccess
            return this
        }

        fun setOnError(onError: Consumer<Throwable>): RequestService<R, T> {
            this.onError = onError
            return this
        }

        fun setOnEmpty(onEmpty: Action): RequestService<R, T> {
            this.onEmpty = onEmpty
            return this
        }

        fun setOnEmpty(onEmpty: Consumer<R>): RequestService<R, T> {
            this.onEmpty = onEmpty
            return this
        }

        fun setOnComplete(onComplete: Action): RequestService<R, T>  {
            this.onComplete = onComplete
            return this
        }

        fun setOnSubscribe(onSubscribe: Consumer<Disposable>): RequestService<R, T>  {
            this.onSubscribe = onSubscribe
            return this
        }

        fun setOnTerminate(onTerminate: Action): RequestService<R, T>  {
            this.onTerminate = onTerminate
            return this
        }

        fun setOnLoadingDialogDismissWhenError(onDismissWhenError: Action): RequestService<R, T>  {
            this.onDismissWhenError = onDismissWhenError
            return this
        }

        @Throws(Exception::class)
        fun customObservable(function: Function<Observable<R>?, Observable<R>>): RequestService<R, T> {
            observable?.let {
                observable = function.apply(it)
            }
            return this
        }

        fun showLoadingDialog(
            baseActivity: BaseActivity,
            showDialog: Consumer<SweetAlertDialog>
        ): RequestService<R, T> {
            // The dialog is created here but request() shows it only when it subscribes; the
            // consumer receives it for extra setup first.
            loadingDialog = AlertUtils.showAlert(
                baseActivity,
                SweetAlertDialog.PROGRESS_TYPE,
                "加载中，请稍后...",
                null
            )
            loadingDialog!!.progressHelper.spin()
            showDialog.accept(loadingDialog)
            return this
        }

        fun showLoadingDialog(
            fragment: androidx.fragment.app.Fragment,
            showDialog: Consumer<SweetAlertDialog>
        ): RequestService<R, T> {
            // fragment.activity must be a BaseActivity, since the cast fails for any other host or
            // when the fragment is detached.
            loadingDialog = AlertUtils.showAlert(
                fragment.activity as BaseActivity,
                SweetAlertDialog.PROGRESS_TYPE,
                "加载中，请稍后...",
                null
            )
            loadingDialog!!.progressHelper.spin()
            showDialog.accept(loadingDialog)
            return this
        }

        fun hideLoadingDialog(): RequestService<R, T> {
            // Clearing the field also means a later request() will not attach the
            // show-on-subscribe step or change any dialog state.
            loadingDialog?.dismiss()
            loadingDialog = null
            return this
        }

        fun request() {

            // All three checks must pass: the flag from the registered listener and two live
            // NetworkUtils checks; otherwise the error is delivered without starting a request.
            if (hasNetwork && NetworkUtils.isAvailable() && NetworkUtils.isConnected()) {
                if (loadingDialog != null) {
                    // doOnSubscribe is added after observeOn, so it runs on the thread that calls
                    // request() when the subscription starts.
                    observable = observable?.doOnSubscribe {
                        loadingDialog!!.show()
                    }
                }
                // doOnTerminate runs onTerminate before this observer's onError or onComplete.
                observable?.doOnTerminate {
                        onTerminate?.run()
                    }
                    ?.subscribe(object : Observer<R> {
                        override fun onSubscribe(d: Disposable) {
                            onSubscribe?.accept(d)
                        }

                        override fun onNext(t: R) {
                            t.apply {
                                // A response is sorted by its own flags: success false goes to the
                                // error path, success with isEmpty() true goes to the empty path,
                                // and anything else is a success.
                                if (!success) {
                                    loadingDialog?.let {
                                        it.progressHelper.stopSpinning()
                                        it.setTitleText("错误")
                                        it.setContentText("加载失败，原因为：\n" + t.msgInfo)
                                        it.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                                        // The dismiss listener runs onDismissWhenError whenever
                                        // the user closes the error dialog.
                                        it.setOnDismissListener {
                                            it.dismiss()
                                            onDismissWhenError?.run()
                                        }
                                    }
                                    // Inside this object the call resolves to the observer's own
                                    // onError, so a failed response goes through the same dialog,
                                    // callback and logging as a transport error; the message is
                                    // msgInfo, or the fixed prefix plus code when msgInfo is null.
                                    onError(NetworkErrorException(msgInfo ?: "请求异常，原因为：" + code))
                                } else if (isEmpty()) {
                                    loadingDialog?.let {
                                        it.progressHelper.stopSpinning()
                                        it.setTitleText("提示")
                                        it.setContentText("暂时没有数据")
                                        it.changeAlertType(SweetAlertDialog.WARNING_TYPE)
                                    }
                                    // An Action runs with no argument; a Consumer receives the
                                    // empty response, and any exception it throws goes to the
                                    // observer's onError.
                                    onEmpty?.let {
                                        when (it) {
                                            is Action -> {
                                                it.run()
                                            }
                                            is Consumer<*> -> {
                                                try {
                                                    (it as Consumer<R>).accept(t)
                                                } catch (exception: Exception) {
                                                    onError(exception)
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // The success dialog closes itself 600 ms later through the
                                    // application handler, and its dismiss listener then runs
                                    // onDismissWhenSuccess if one is set.
                                    loadingDialog?.let { dialog ->
                                        dialog.progressHelper.stopSpinning()
                                        dialog.setTitleText("祝贺")
                                        dialog.setContentText("加载完成")
                                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE)
                                        dialog.setOnDismissListener {
                                            it.dismiss()
                                            onDismissWhenSuccess?.run()
                                        }
                                        CallingApplication.handler.postDelayed({
                                            dialog.dismissWithAnimation()
                                        }, 600)
                                    }
                                    // onSuccess runs right away, before the delayed dismissal, so
                                    // it must not rely on the dialog being gone.
                                    onSuccess?.accept(t)
                                }
                            }
                        }

                        override fun onError(e: Throwable) {

                            // A timeout reaches the caller's onError as a new
                            // SocketTimeoutException with a fixed message; the original is only
                            // logged, and the early return skips the type-based log below.
                            if (e is SocketTimeoutException) {
                                loadingDialog?.let {
                                    it.progressHelper.stopSpinning()
                                    it.setTitleText("错误")
                                    it.setContentText("加载失败，原因为：\n${e.message}")
                                    it.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                                    it.setOnDismissListener {
                                        it.dismiss()
                                        onDismissWhenError?.run()
                                    }
                                }
                                val s = "超时"
                                val timeoutException = SocketTimeoutException(s)
                                onError?.accept(timeoutException)
                                LogUtils.e(e, 2023112909)
                                return
                            }

                            loadingDialog?.let {
                                it.progressHelper.stopSpinning()
                                it.setTitleText("错误")
                                it.setContentText("加载失败，原因为：\n${e.message}")
                                it.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                                it.setOnDismissListener {
                                    it.dismiss()
                                    onDismissWhenError?.run()
                                }
                            }
                            // The caller's callback runs before the log message is built, so an
                            // exception thrown by the callback stops the logging.
                            onError?.accept(e)
                            val sb = StringBuilder()
                            sb.append("ERROR WHEN CALL function")
                            // Used only when responseClazz is null; the type argument is printed
                            // as a class name, as a parameterised type with its arguments, or by
                            // its own toString for anything else, such as a type variable.
                            val genericSuperclass = this@RequestService.javaClass.genericSuperclass
                            if (responseClazz != null) {
                                sb.append("<${responseClazz.simpleName}, ${clazz.simpleName}>")
                                sb.append(" REQUEST $requestUrl")
                                UrlPoolManager.getAllUrl()
                                val errorMsg =
                                    sb.toString()
                                LogUtils.e(errorMsg, 2023112909)
                            } else if (genericSuperclass is ParameterizedType) {
                                val argParams =
                                    genericSuperclass.actualTypeArguments
                                val actualTypeArgument: Any = argParams[0]
                                if (actualTypeArgument is Class<*>) {
                                    sb.append(
                                        "<${actualTypeArgument.simpleName}, ${clazz.simpleName}>"
                                    )
                                } else if (actualTypeArgument is ParameterizedType) {// List<XXXX>
                                    sb.append("<$actualTypeArgument")
                                    actualTypeArgument.actualTypeArguments.forEach {
                                        sb.append("<$it>")
                                    }
                                    sb.append(", ${clazz.simpleName}>")
                                } else {
                                    sb.append(
                                        "<$actualTypeArgument, ${clazz.simpleName}>"
                                    )
                                }
                                sb.append(" REQUEST $requestUrl")
                                val errorMsg =
                                    sb.toString()
                                LogUtils.e(errorMsg, 2023112909)
                            } else {
                                LogUtils.e(e)
                            }
                        }

                        override fun onComplete() {
                            onComplete?.run()
                        }
                    })
            } else {
                // Delivered at once on the calling thread with no scheduler; onTerminate,
                // onSubscribe and onComplete are not called on this path, and the dialog is set to
                // its error state but not shown by request().
                Observable.error<Any>(NetworkDisconnectException("没有可靠的网络连接"))
                    .subscribe({

                    },{
                        loadingDialog?.let { dialog ->
                            dialog.progressHelper.stopSpinning()
                            dialog.setTitleText("错误")
                            dialog.setContentText("加载失败，原因为：\n${it.message}")
                            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE)
                        }
                        onError?.accept(it)
                        LogUtils.e(it, 2023112909)

                    }, {

                    }) {

                    } // Observer.onSubscribe(Disposable)
            }
        }
    }

    class AuthorizationHeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val tokenPrefix = ""
            var token = SPManager.get("TOKEN", "")
            // The saved "TOKEN" value wins; the JWT from PreferencesUtils is only used when that
            // value is empty.
            if (TextUtils.isEmpty(token)) token = PreferencesUtils.getJwtToken()
            // Logs only whether a token is present, never the token itself.
            LogUtils.w("jwtToken is " + if (TextUtils.isEmpty(token)) "empty" else "set")
            val authorizationHeader = AUTHORIZATION_HEADER
            val newRequest: Request = chain.request().newBuilder().apply {
                // The header is always added, with tokenPrefix as its value when both sources are
                // empty; addHeader appends, so an Authorization header already on the request is
                // kept alongside this one.
                addHeader(
                    authorizationHeader,
                    if (!TextUtils.isEmpty(token)) token else tokenPrefix
                )
            }.build()
            return chain.proceed(newRequest);
        }
    }
}
