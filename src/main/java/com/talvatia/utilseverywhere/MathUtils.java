package com.talvatia.utilseverywhere;

/**
 * 一些关于数学的处理
 */
public class MathUtils {

    /**
     * 限制数字到一定范围内，如果超出范围则把数字改为最大值或最小值
     *
     * @param src 需要限制范围的值
     * @param max 最大值
     * @param min 最小值
     */
    public static int limit(int src, int max, int min) {
        // Max is tested first, so src equal to max returns max, and if min > max the result is
        // max.
        return src >= max ? max : src < min ? min : src;
    }

    /**
     * 限制数字到一定范围内，如果超出范围则把数字改为最大值或最小值
     *
     * @param src 需要限制范围的值
     * @param max 最大值
     * @param min 最小值
     */
    public static long limit(long src, long max, long min) {
        return src >= max ? max : src < min ? min : src;
    }

    /**
     * 限制数字到一定范围内，如果超出范围则把数字改为最大值或最小值
     *
     * @param src 需要限制范围的值
     * @param max 最大值
     * @param min 最小值
     */
    public static float limit(float src, float max, float min) {
        // NaN fails both comparisons and is returned unchanged.
        return src >= max ? max : src < min ? min : src;
    }

    /**
     * 限制数字到一定范围内，如果超出范围则把数字改为最大值或最小值
     *
     * @param src 需要限制范围的值
     * @param max 最大值
     * @param min 最小值
     */
    public static double limit(double src, double max, double min) {
        return src >= max ? max : src < min ? min : src;
    }
}
