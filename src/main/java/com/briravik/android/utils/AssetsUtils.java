/*
 * Reads an asset file completely as UTF-8 text, closing the stream through try-with-resources and
 * returning an empty string when opening or reading fails, which callers cannot tell apart from an
 * empty file.
 */
package com.briravik.android.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.litesuits.common.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    public static String readFile(Context context, String assetsFileName) {

        try {
            AssetManager assets = context.getAssets();
            try (InputStream in = assets.open(assetsFileName)) {
                return IOUtils.toString(in, "UTF-8");
            }
        } catch (IOException e) {
        }

        return "";
    }

}
