/*
 * Localized text helpers: resources are fetched once from the application and cached, and a
 * user-chosen language overrides the system locale's language when set.
 */
package com.briravik.android.utils;

import android.content.res.Resources;

import com.briravik.android.AppContext;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class LocalizationUtils {

    private static Resources mResources;
    private static String mUserLanguage;

    public static Resources getResources() {
        if (mResources == null) {
            mResources = AppContext.getApplication().getResources();
        }
        return mResources;
    }

    public static String _T(String format, Object... params) {
        // With no arguments the text is returned untouched, so a literal such as "100%" comes back
        // as is instead of going through String.format.
        return params.length == 0 ? format : String.format(format, params);
    }

    public static String _T(int resId) {
        return _T(resId, new Object[0]);
    }

    public static String _T(int resId, Object... params) {
        String language = getUserLanguage();
        if (!(language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("en"))) {
        }
        return getResources().getString(resId, params);
    }

    public static String getUserLanguage() {
        // A null or blank override falls back to the default locale's language code.
        return StringUtils.isBlank(mUserLanguage) ? Locale.getDefault().getLanguage() : mUserLanguage;
    }

    public static void setUserLanguage(String userLanguage) {
        LocalizationUtils.mUserLanguage = userLanguage;
    }

}
