/*
 * Wraps android.util.Log behind a global IS_DEBUG switch and a per-call version gate. Each public
 * logging call returns early unless IS_DEBUG is true and its versionCode is at least
 * VERSION_CODE_LAST, then forwards to the matching Log method. attach must run first because the
 * default tag reads the lateinit PACKAGE_NAME, and Kotlin evaluates that default at the call site,
 * before either check runs. threadStack applies the same gates, prints chosen frames of the
 * calling thread's stack, and turns its tag into a string through obj2String.
 */
package com.briravik.android.calling.common

import android.content.Context
import android.util.Log
import java.lang.ref.WeakReference

@Suppress("unused")
object LogUtils {

    /**
     * 是否输出Log
     */
    @JvmStatic
    private var IS_DEBUG = true

    /**
     * Set only by attach, and reading it earlier throws UninitializedPropertyAccessException. That
     * affects every call that relies on the default tag, and obj2String's null fallback.
     */
    @JvmStatic
    private lateinit var PACKAGE_NAME : String

    /**
     * Held weakly so this object does not keep the given context from being collected, and each
     * attach call replaces it.
     */
    @JvmStatic
    private var sContext : WeakReference<Context>? = null

    /**
     * @param context 全局上下文对象
     */
    fun attach(context: Context) {
        sContext = WeakReference(context)
        // Calling attach again overwrites the package name, so the default tag follows the latest
        // context.
        PACKAGE_NAME = context.packageName
    }

    /**
     * 版本控制
     */
    private const val VERSION_CODE_LAST = 2023112909
    /**
     * Default versionCode for most methods. It is one below VERSION_CODE_LAST, so calls that keep
     * the default fail checkVersion and print nothing.
     */
    private const val VERSION_CODE_BEFORE = 2023112908
    private fun checkVersion(ver: Int): Boolean {
        // Passes for VERSION_CODE_LAST and any larger value, so a caller enables a message by
        // passing VERSION_CODE_LAST or higher.
        return ver >= VERSION_CODE_LAST
    }

    /**
     *
     * @param msg  : 传递的日志拼接参数，这个参数不能为null
     * @param versionCode  : 版本标识符
     * @param tag  : 生效的Tag，不能为null
     *
     */
    @JvmStatic
    @JvmOverloads
    fun v(msg: String, versionCode: Int = VERSION_CODE_BEFORE, tag: String = PACKAGE_NAME) {
        // Every level method checks in the same order: the debug switch first, then the version,
        // and only when both pass is anything written.
        if (!IS_DEBUG) {
            return
        }
        if (!checkVersion(versionCode)) {
            return
        }
        Log.v(tag, msg)
    }

    /**
     *
     * @param msg  : 传递的日志拼接参数，这个参数不能为null
     * @param versionCode  : 版本标识符
     * @param tag  : 生效的Tag，不能为null
     *
     */
    @JvmStatic
    @JvmOverloads
    fun i(msg: String, versionCode: Int = VERSION_CODE_BEFORE, tag: String = PACKAGE_NAME) {
        if (!IS_DEBUG) {
            return
        }
        if (!checkVersion(versionCode)) {
            return
        }
        Log.i(tag, msg)
    }

    /**
     *
     * @param msg  : 传递的日志拼接参数，这个参数不能为null
     * @param versionCode  : 版本标识符
     * @param tag  : 生效的Tag，不能为null
     *
     */
    @JvmStatic
    @JvmOverloads
    fun d(msg: String, versionCode: Int = VERSION_CODE_BEFORE, tag: String = PACKAGE_NAME) {
        if (!IS_DEBUG) {
            return
        }
        if (!checkVersion(versionCode)) {
            return
        }
        Log.d(tag, msg)
    }

    /**
     *
     * @param msg  : 传递的日志拼接参数，这个参数不能为null
     * @param versionCode  : 版本标识符
     * @param tag  : 生效的Tag，不能为null
     *
     */
    @JvmStatic
    @JvmOverloads
    fun w(msg: String, versionCode: Int = VERSION_CODE_BEFORE, tag: String = PACKAGE_NAME) {
        if (!IS_DEBUG) {
            return
        }
        if (!checkVersion(versionCode)) {
            return
        }
        Log.w(tag, msg)
    }

    /**
     *
     * @param msg  : 传递的日志拼接参数，这个参数不能为null
     * @param versionCode  : 版本标识符
     * @param tag  : 生效的Tag，不能为null
     *
     */
    @JvmStatic
    @JvmOverloads
    fun e(msg: String, versionCode: Int = VERSION_CODE_BEFORE, tag: String = PACKAGE_NAME) {
        if (!IS_DEBUG) {
            return
        }
        if (!checkVersion(versionCode)) {
            return
        }
        Log.e(tag, msg)
    }

    /**
     *
     * @param throwable  : 处理的异常对象，这个属性不能为null
     * @param versionCode  : 版本标识符
     * @param tag  : 生效的Tag，不能为null
     *
     */
    @JvmStatic
    @JvmOverloads
    fun w(throwable: Throwable, versionCode: Int = VERSION_CODE_BEFORE, tag: String = PACKAGE_NAME) {
        if (!IS_DEBUG) {
            return
        }
        if (!checkVersion(versionCode)) {
            return
        }
        // The empty message leaves only the throwable's text and stack trace in the output.
        Log.w(tag, "", throwable)
    }

    /**
     *
     * @param throwable  : 处理的异常对象，这个属性不能为null
     * @param versionCode  : 版本标识符
     * @param tag  : 生效的Tag，不能为null
     *
     */
    @JvmStatic
    @JvmOverloads
    fun e(throwable: Throwable, versionCode: Int = VERSION_CODE_LAST, tag: String = PACKAGE_NAME) {
        if (!IS_DEBUG) {
            return
        }
        if (!checkVersion(versionCode)) {
            return
        }
        // A NetworkDisconnectException is logged with a fixed message and no stack trace, while
        // any other throwable gets its full trace. This overload defaults to VERSION_CODE_LAST, so
        // unlike the others it logs when called with only the throwable.
        if (throwable is NetworkDisconnectException) {
            Log.e(tag, "没有可靠的网络连接")
        } else {
            Log.e(tag, "", throwable)
        }
    }

    @JvmStatic
    private fun <T> obj2String(t : T) : String {
        // Turns any tag object into a string: null becomes the package name, text is used as is,
        // and a Class gives its simple name. Any other object gives its own class's simple name,
        // e.g. an instance of a class named Foo gives "Foo".
        return when (t) {
            null -> {
                PACKAGE_NAME
            }
            // T类型为 String
            is CharSequence -> {
                t.toString()
            }
            // T类型为 Class
            is Class<*> -> {
                t.simpleName ?: PACKAGE_NAME
            }
            // T类型为 其他对象
            else -> {
                t.javaClass.simpleName
            }
        }
    }

    /**
     * @param type : Log日志类型，如debug,verbose,warn等
     * @param tag : 生效的Tag，支持String，Class，Object等类型
     * @param msg : 传递的日志拼接参数
     *
     */
    @Deprecated("")
    @JvmStatic
    private fun <T : Any?> logCore(type : String, tag: T, msg : String) {
        // Unlike the public methods, this checks only IS_DEBUG and has no version gate.
        if (!IS_DEBUG) {
            return
        }
        try {
            // Looks up the Log method whose name equals type and takes two Strings, so type must
            // be a name such as "i" or "wtf". An unknown name throws NoSuchMethodException, which
            // is caught below.
            val clazz: Class<Log> = Log::class.java
            // Log类中的类型参数都为2个String
            val method = clazz.getMethod(type, String::class.java, String::class.java)
            if (tag == null) {
                method.invoke(null, PACKAGE_NAME, msg)
            } else {
                when(tag) {
                    // T类型为 String
                    is CharSequence -> {
                        // 使用info(Sting, String) 形式
                        method.invoke(null, tag.toString(), msg)
                    }
                    // T类型为 Class
                    is Class<*> -> {
                        // Here a Class tag uses its full name, whereas obj2String uses the simple
                        // name.
                        method.invoke(null, tag.name ?: PACKAGE_NAME, msg)
                    }
                    // 其他对象
                    else -> {
                        method.invoke(null, tag!!::class.java.simpleName, msg)
                    }
                }
            }
        } catch (ex: Exception) {
            // Failures are sent to e with its default version code, which checkVersion rejects, so
            // they are not printed.
            e(ex.message ?: "")
        }
    }

    enum class LogType {
        /**
         * Constant names match android.util.Log method names, and toString returns that name.
         */
        v,i,d,w,e,wtf;

        override fun toString(): String {
            return name
        }
    }

    /**
     *
     * @param tag  : 生效的Tag，不能为null
     * @param version : 版本标识符
     * @param type: Log日志类型，如debug,verbose,warn等
     * @param row : 传递的日志显示指定行
     */
    @JvmStatic
    @JvmOverloads
    fun <T : Any> threadStack(tag: T, type : LogType = LogType.i,
                              version: Int = VERSION_CODE_BEFORE, vararg row : Int) {
        // 版本控制
        if (version < VERSION_CODE_LAST) {
            // Reached when version is below VERSION_CODE_LAST, including the default
            // VERSION_CODE_BEFORE, so a caller must pass a version to see output.
            return
        }
        if (!IS_DEBUG) {
            return
        }
        // Frames are ordered most recent call first, as Thread.getStackTrace returns them, so row
        // values index outward from the innermost call.
        val st = Thread.currentThread().stackTrace
        if (row.isEmpty()) {
            // With no row values nothing is printed, so at least one index or -1 must be passed.
            return
        }
        var isShowAll: Boolean = false
        // -1 selects every frame only when it is the first value passed, because this check runs
        // before the sort. For example, (2, -1) sorts to (-1, 2) and prints frame 2 alone.
        if (row[0] == -1) {
            isShowAll = true
        }
        // Sorting puts the largest index last, which the early exit below relies on.
        row.sort()
        // 当下标越界且下标不为-1
        for (i in st.indices) {
            // Stops once i passes the largest requested index; e.g. row (3, 1) prints frames 1 and
            // 3 and stops at i = 4.
            if (i > row[row.size - 1] && !isShowAll) {
                // 提前退出哦
                break
            }
            // Each frame is printed once per matching row value, so duplicates such as (2, 2)
            // print frame 2 twice. In show-all mode every frame is printed once per value in row.
            for (r in row) {
                if (r == i || isShowAll) {
                    // The tag is rebuilt through obj2String for each line, and each line reads
                    // "at" followed by the frame's text.
                    when(type) {
                        LogType.v -> Log.v(obj2String(tag), "at ${st[i]}")
                        LogType.i -> Log.i(obj2String(tag), "at ${st[i]}")
                        LogType.d -> Log.d(obj2String(tag), "at ${st[i]}")
                        LogType.w -> Log.w(obj2String(tag), "at ${st[i]}")
                        LogType.e -> Log.e(obj2String(tag), "at ${st[i]}")
                        LogType.wtf -> Log.wtf(obj2String(tag), "at ${st[i]}")
                    }
                }
            }
        }
    }
}
