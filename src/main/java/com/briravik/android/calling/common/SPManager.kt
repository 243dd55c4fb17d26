/*
 * Keeps one private SharedPreferences file open for the whole process so any caller can read and
 * write typed values by key. init must run first, because every other method reads the lateinit
 * store and throws UninitializedPropertyAccessException until it is set. Each write opens a fresh
 * editor and calls apply, which updates memory at once and saves to disk in the background.
 */
package com.briravik.android.calling.common

import android.content.Context
import android.content.SharedPreferences

object SPManager {
    private const val SP_FILE_NAME = "Calling"

    /**
     * Set only by init; a later init call swaps in the store obtained from the new context.
     */
    private lateinit var mSharedPreferences: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        mSharedPreferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun remove(key: String) {
        mSharedPreferences.edit().remove(key).apply()
    }

    @JvmStatic
    fun clear() {
        mSharedPreferences.edit().clear().apply()
    }

    @JvmStatic
    fun getEditor(): SharedPreferences.Editor {
        // Each call returns a new editor whose changes take effect only when the caller applies or
        // commits it.
        return mSharedPreferences.edit()
    }

    @JvmStatic
    fun getSharedPreferences(): SharedPreferences {
        return mSharedPreferences
    }

    @JvmStatic
    fun put(key: String, aBoolean: Boolean) {
        mSharedPreferences.edit().putBoolean(key, aBoolean).apply()
    }

    @JvmStatic
    fun put(key: String, aFloat: Float) {
        mSharedPreferences.edit().putFloat(key, aFloat).apply()
    }

    @JvmStatic
    fun put(key: String, aInt: Int) {
        mSharedPreferences.edit().putInt(key, aInt).apply()
    }

    @JvmStatic
    fun put(key: String, aLong: Long) {
        mSharedPreferences.edit().putLong(key, aLong).apply()
    }

    @JvmStatic
    fun put(key: String, aString: String) {
        mSharedPreferences.edit().putString(key, aString).apply()
    }

    @JvmStatic
    fun put(key: String, aStringSet: Set<String>) {
        mSharedPreferences.edit().putStringSet(key, aStringSet).apply()
    }

    /**
     * Declared operator so Kotlin callers can write SPManager["KEY", default]; the default's type
     * chooses the overload and is returned when the key is absent.
     */
    @JvmStatic
    operator fun get(key: String, defaultValue: Boolean): Boolean {
        return mSharedPreferences.getBoolean(key, defaultValue)
    }

    @JvmStatic
    operator fun get(key: String, defaultValue: Float): Float {
        return mSharedPreferences.getFloat(key, defaultValue)
    }

    @JvmStatic
    operator fun get(key: String, defaultValue: Int): Int {
        return mSharedPreferences.getInt(key, defaultValue)
    }

    @JvmStatic
    operator fun get(key: String, defaultValue: Long): Long {
        return mSharedPreferences.getLong(key, defaultValue)
    }

    @JvmStatic
    operator fun get(key: String, defaultValue: String): String {
        // The platform getter is typed as nullable, so the elvis keeps the result non-null by
        // falling back to the default.
        return mSharedPreferences.getString(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    operator fun get(
        key: String,
        defaultValue: Set<String>,
    ): Set<String> {
        return mSharedPreferences.getStringSet(key, defaultValue) ?: defaultValue
    }

}
