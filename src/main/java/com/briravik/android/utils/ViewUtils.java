package com.briravik.android.utils;

public class ViewUtils {

    /**
     * 将密度单位的长度（dp）转为像素点大小
     *
     * @param density dp值
     * @return 像素值
     */
    public static int densityToPixel(int density) {
        final float scale = LocalizationUtils.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
        return (int) (density * scale + 0.5f);
    }

    /**
     * 将像素单位转换为密度单位（dp）
     *
     * @param pixel 像素值
     * @return dp值
     */
    public static int pixelToDensity(int pixel) {
        final float scale = LocalizationUtils.getResources().getDisplayMetrics().density;
        // Adds 0.5 after dividing, then truncates: 28 px at density 2.75 gives 10.18 + 0.5, so 10 dp.
        return (int) (pixel / scale + 0.5f);
    }
}
