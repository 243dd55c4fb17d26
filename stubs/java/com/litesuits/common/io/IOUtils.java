// Stand-in for litesuits IOUtils: reads a whole stream as text.
package com.litesuits.common.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the stream to its end in 8 KB chunks and leaves it open.
 */
public final class IOUtils {
    private IOUtils() {}

    public static String toString(InputStream input, String encoding) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toString(encoding);
    }
}
