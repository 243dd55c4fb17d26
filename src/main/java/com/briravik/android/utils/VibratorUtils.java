/*
 * Plays vibration patterns through the system Vibrator and builds a horizontal shake animation for
 * views.
 */
package com.briravik.android.utils;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class VibratorUtils {

    /**
     * Used as the shake count when a caller passes fewer than 1.
     */
    private static int DEFAULT_SHAKE_SECOND = 2;

    private VibratorUtils() {
    }

    /**
     * 默认震动两次的时间
     *
     * @param context 上下文
     */
    public static void vibrator(final Context context) {
        // 100 ms off, 400 ms on, 100 ms off, 400 ms on, which is 1 second in total.
        vibrator(context, 100, 400, 100, 400);
    }

    /**
     * @param context 上下文
     * @param pattern 自定义震动模式 。 数组中数字的含义依次是[静止时长，震动时长，静止时长，震动时长。。。。。。]时长的单位是毫秒
     */
    public static void vibrator(final Context context, final long... pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of -1 plays the pattern once.
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 获取抖动动画
     *
     * @param counts 抖动次数
     * @return 抖动动画
     */
    public static Animation getShakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        // CycleInterpolator swings the 10-pixel X offset both ways counts times within the 500 ms.
        // With counts 2, each full swing takes 250 ms.
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    public static void shakeView(final View view, int counts) {
        // A count of zero or below becomes 2, and a null view is ignored.
        if (counts < 1) {
            counts = DEFAULT_SHAKE_SECOND;
        }

        if (view != null) {
            view.startAnimation(getShakeAnimation(counts));
        }
    }
}
