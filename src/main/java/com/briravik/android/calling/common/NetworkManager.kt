/*
 * Watches connectivity through one shared ConnectivityManager in two ways. The companion's
 * register wraps each consumer in a SimpleNetworkCallback, keyed by that consumer so unregister
 * can find it, and the callback reports true or false as networks appear and disappear.
 * NetworkCallbackImpl instead keeps the public Network-annotated methods of each observer, found
 * once by reflection. Its post calls those whose parameter type and annotated type fit a NetType.
 * The companion must first be used after CallingApplication.context is set, since cmgr is read at
 * that moment.
 */
package com.briravik.android.calling.common

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import io.reactivex.functions.Consumer
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

// 网络连接状态检测
@Suppress("unused")
class NetworkManager {
    /**
     * cmgr is built when the companion first loads. If the context is null, the cast to a non-null
     * ConnectivityManager throws and that first access fails.
     */
    companion object {
        // 全局静态唯一，方便统一管理唯一实例
        @JvmField
        val cmgr : ConnectivityManager =
            CallingApplication.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        @JvmField
        val request: NetworkRequest =  NetworkRequest.Builder().build()
        /**
         * Keyed by the consumer itself, so lookups use its equals and hashCode, and a null
         * consumer is a valid key.
         */
        private val callbacks = HashMap<Any?, SimpleNetworkCallback>()

        /**
         * Each registered consumer keeps its own callback. unregister removes the one registered
         * for its argument, and throws if that was never registered.
         */
        fun register(onChanged: Consumer<Boolean>?) {
            val callback = SimpleNetworkCallback(onChanged)
            // Registering the same consumer again replaces its entry, so unregister afterwards
            // reaches only the newest callback.
            callbacks[onChanged] = callback
            // Each call registers with a fresh default request rather than the shared request
            // field.
            cmgr.registerNetworkCallback(NetworkRequest.Builder().build(), callback)
        }

        fun unregister(onChanged: Any) {
            // The entry is removed from the map before the system call, so it is gone even if
            // unregisterNetworkCallback throws.
            cmgr.unregisterNetworkCallback(callbacks.remove(onChanged)!!)
        }
    }

    /**
     * 网络类型
     */
    enum class NetType {
        /**
         * AUTO in an annotation accepts any posted type, and a posted NONE reaches every annotated
         * method whatever its type.
         */
        AUTO, NONE, WIFI, MOBILE
    }

    /**
     * 注解  方法上
     */
    @Target(AnnotationTarget.FUNCTION)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Network(val netType: NetType = NetType.AUTO)

    /**
     * 保存注解方法的参数
     */
    class MethodManager(
        var type: Class<*>?,
        var netType: NetType?,
        var method: Method?
    )

    /**
     * 无法控制多个页面处理网路监听，所以将通用的Callback作为内部类，供使用实例化
     */
    class SimpleNetworkCallback(onChanged: Consumer<Boolean>?) : ConnectivityManager.NetworkCallback() {
        private val onChanged: Consumer<Boolean>?
        // Networks reported available and not lost since; losing one of several keeps the others.
        private val networks = HashSet<android.net.Network>()
        override fun onUnavailable() {
            super.onUnavailable()
            // Reports false without touching the set of tracked networks.
            onChanged?.accept(false)
        }

        override fun onAvailable(network: android.net.Network) {
            super.onAvailable(network)
            networks.add(network)
            // Always reports true, even if other networks were already up.
            onChanged?.accept(true)
        }

        override fun onLost(network: android.net.Network) {
            super.onLost(network)
            networks.remove(network)
            // Reports whether any network is still tracked. For example, with Wi-Fi and mobile
            // both available, losing Wi-Fi reports true and then losing mobile reports false.
            onChanged?.accept(networks.isNotEmpty())
        }

        init {
            this.onChanged = onChanged
        }
    }
    /**
     * 实际核心处理网络的类
     */
    class NetworkCallbackImpl: ConnectivityManager.NetworkCallback() {
        /**
         * Maps each registered observer to its annotated methods; registerObserver fills it and
         * post reads it.
         */
        private var networkList = HashMap<Any, List<MethodManager>>()
        override fun onCapabilitiesChanged(network: android.net.Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            }
        }

        /**
         * 发送数据
         * @param netType 网络类型
         */
        private fun post(netType: NetType) {
            val sets = networkList.keys
            for (observer in sets) {
                val methodList = networkList[observer]
                if (methodList != null) {
                    for (method in methodList) {
                        // Calls a method only if its parameter type can hold a NetType, such as
                        // NetType itself or Any, and its annotation matches. For example, a WIFI
                        // method runs for post(WIFI) or post(NONE) but not post(MOBILE), and an
                        // AUTO method runs for all.
                        if (method.type!!
                                .isAssignableFrom(netType.javaClass)
                            && (method.netType == netType
                                    || netType == NetType.NONE || method.netType == NetType.AUTO)
                        ) {
                            invoke(method, observer, netType)
                        }
                    }
                }
            }
        }

        private fun invoke(methodManager: MethodManager, observer: Any, netType: NetType) {
            try {
                // Only access and target exceptions are caught and printed. An exception thrown
                // inside the observer method arrives wrapped in InvocationTargetException, while
                // others such as IllegalArgumentException propagate to post.
                methodManager.method!!
                    .invoke(observer, netType)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }

        /**
         * 注册
         * @param observer
         */
        @Throws(Throwable::class)
        fun registerObserver(observer: Any) {
            var methodList: List<MethodManager>? = networkList[observer]
            // Methods are scanned only on an observer's first registration, and later calls with
            // an equal observer keep the cached list.
            if (methodList == null) {
                methodList = getAnnotationMethod(observer)
                networkList[observer] = methodList
            }
        }

        // 获取包含注解的方法
        @Throws(Throwable::class)
        private fun getAnnotationMethod(observer: Any): List<MethodManager> {
            val methodList: MutableList<MethodManager> = ArrayList()
            // Class.methods lists public methods, including inherited ones, so annotated methods
            // that are not public are not found.
            val methods = observer.javaClass.methods
            methods.iterator().forEach { method ->
                val network = method.getAnnotation(Network::class.java)
                if (network != null) {
                    val returnType: Type = method.genericReturnType
                    // A Kotlin function returning Unit compiles to void, so it passes. Any other
                    // return type or parameter count aborts the whole scan, and registerObserver
                    // then stores nothing for that observer.
                    if ("void" != returnType.toString()) {
                        throw RuntimeException(method.name + "return type should be null")
                    }
                    val parameterTypes = method.parameterTypes
                    if (parameterTypes.size != 1) {
                        throw RuntimeException(method.name + "arguments should be one")
                    }
                    val methodManager = MethodManager(parameterTypes[0], network.netType, method)
                    methodList.add(methodManager)
                }
            }
            return methodList
        }

        /**
         * 注销
         * @param observer
         */
        fun unRegisterObserver(observer: Any) {
            // Removing an observer that was never registered leaves the map unchanged.
            if (!networkList.isEmpty()) {
                networkList.remove(observer)
            }
        }

        /**
         * 注销
         */
        fun unRegisterAllObserver() {
            if (!networkList.isEmpty()) {
                networkList.clear()
            }
            // Also unregisters this callback from cmgr, which Android rejects with
            // IllegalArgumentException if it was never registered there.
            cmgr.unregisterNetworkCallback(this)
        }
    }
}
