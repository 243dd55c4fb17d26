package com.briravik.android.utils;

import com.briravik.android.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtils {

    /**
     * The app's "download" cache folder (external cache when mounted, else the internal one),
     * created on demand.
     */
    public static File getDownloadCache() {
        File base = AppContext.getApplication().getExternalCacheDir();
        if (base == null) {
            base = AppContext.getApplication().getCacheDir();
        }
        File dir = new File(base, "download");
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes the text as UTF-8, replacing the file's content; parent folders are created.
     */
    public static void writeTo(File file, String content) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
