package com.talvatia.utilseverywhere;

import android.app.Activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Activity 相关
 */
public class ActivityUtils {

    /**
     * Static helpers only, so the class cannot be instantiated.
     */
    private ActivityUtils() {
    }

    // =========前置声明=========

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenOrientation {
    }

    // =========公共方法=========

    /**
     * 设置 Activity 的屏幕方向
     *
     * @param activity             需要设置的 Activity,不能为 NULL
     * @param requestedOrientation 屏幕方向
     */
    public static void setScreenOrientation(Activity activity, @ScreenOrientation int requestedOrientation) {
        // activity must not be null. The value is passed to the platform as is, since the
        // annotation is checked only at source level.
        activity.setRequestedOrientation(requestedOrientation);
    }
}
