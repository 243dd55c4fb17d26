/*
 * Collects device and environment details for the app. Most string getters pass through
 * TextUtils.safeString, so a null or whitespace-only value comes back as "". The device id is
 * created once and kept in PreferencesUtils, and the debug flag is worked out once and cached in a
 * static field. The class can also relaunch the app and write the Wi-Fi sleep setting.
 */
package com.briravik.android.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.briravik.android.AppContext;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public final class SystemUtils {

    /**
     * Null means the flag has not been worked out yet. After the first isAppInDebug call it holds
     * true or false for the life of the process.
     */
    private static Boolean mIsAppInDebug = null;

    /**
     * 获取系统时区名称
     *
     * @return 时区名称（字符串）
     */
    public static String getTimezone() {
        // With daylight set to false, the standard-time short name is returned even while daylight
        // saving time is in effect.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * 通用安卓标识，不同的操作系统该字符串不同
     *
     * @return 安卓标识
     */
    public static String getFingerprint() {
        return TextUtils.safeString(Build.FINGERPRINT, "");
    }

    /**
     * 获取设备品牌名字
     *
     * @return 品牌
     */
    public static String getBrand() {
        return TextUtils.safeString(Build.BRAND, "");
    }

    /**
     * 获取设备型号
     *
     * @return 型号
     */
    public static String getModel() {
        return TextUtils.safeString(Build.MODEL, "");
    }

    /**
     * 获取设备操作系统名字
     *
     * @return 操作系统标识
     */
    public static String getOSName() {
        return TextUtils.safeString(System.getProperty("os.name"), "");
    }

    /**
     * 获取OS结构
     *
     * @return OS结构
     */
    public static String getOSArch() {
        return TextUtils.safeString(System.getProperty("os.arch"), "");
    }

    /**
     * 获取设备的默认语言
     *
     * @return 默认的语言设置
     */
    public static String getUserLanguage() {
        return TextUtils.safeString(Locale.getDefault().getLanguage(), "");
    }

    /**
     * 获取Resource的URI
     *
     * @param context       Resource所在包的上下文
     * @param resourceId    Resource的ID
     * @return 返回Resource的URI
     */
    public static Uri resourceToUri(Context context, int resourceId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + context.getResources().getResourcePackageName(resourceId)
                + '/' + context.getResources().getResourceTypeName(resourceId)
                + '/' + context.getResources().getResourceEntryName(resourceId));
    }

    /**
     * The first call creates the id with DeviceUuidFactory and saves it under "deviceUniqueId",
     * and later calls return the saved string. PreferencesUtils.clear() erases it, so the next
     * call creates it again.
     */
    public static String getDeviceUniqueId() {
        String deviceUniqueId = PreferencesUtils.getString("deviceUniqueId", "");
        if (StringUtils.isEmpty(deviceUniqueId)) {
            final DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(AppContext.getApplication());
            deviceUniqueId = deviceUuidFactory.getDeviceUuid().toString();
            PreferencesUtils.putString("deviceUniqueId", deviceUniqueId);
        }
        return deviceUniqueId;
    }

    /**
     * 检查是否在DEBUG模式下
     * @return true - DEBUG模式
     */
    public static boolean isAppInDebug() {
        if (mIsAppInDebug != null) {
            return mIsAppInDebug;
        }

        try {
            ApplicationInfo info = AppContext.getApplication().getApplicationInfo();
            // Checks the FLAG_DEBUGGABLE bit in the application's flags. If reading the flags
            // throws, the result is false, and that value is cached as well.
            mIsAppInDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            mIsAppInDebug = false;
        }
        return mIsAppInDebug;
    }

    public static void restartApplication(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // startActivity is issued before the process is killed. No code after killProcess runs in
        // this process.
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @SuppressLint("WrongConstant")
    public static void keepWifiAlwaysOn() {
        Context context = AppContext.getApplication();
        // Writing through Settings.System needs the WRITE_SETTINGS permission. The annotation
        // suppresses lint's constant check for the key passed here.
        Settings.System.putInt(context.getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY, Settings.Global.WIFI_SLEEP_POLICY_NEVER);
    }
}
