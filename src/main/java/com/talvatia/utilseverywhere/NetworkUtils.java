/*
 * Reports whether the active network is available or connected, finding the Application by
 * reflection so callers need no Context. isAvailable and isConnected share getActiveNetworkInfo,
 * and both return false whenever it yields null.
 */
package com.talvatia.utilseverywhere;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关, on the current process's Application.
 */
public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * 网络是否可用
     */
    public static boolean isAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * 网络是否已连接
     */
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        try {
            // Any failure here, a null application included, is caught and treated as no network.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
