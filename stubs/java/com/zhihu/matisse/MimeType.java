// Stand-in for Matisse's MimeType: the image types, by file extension.
package com.zhihu.matisse;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Only image types exist here, so ofImage() is allOf; Matisse also has video types.
 */
public enum MimeType {
    JPEG("jpg", "jpeg"), PNG("png"), GIF("gif"), BMP("bmp"), WEBP("webp");

    private final List<String> extensions;

    MimeType(String... extensions) { this.extensions = Arrays.asList(extensions); }

    public static Set<MimeType> ofImage() { return EnumSet.allOf(MimeType.class); }

    public boolean matches(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 && extensions.contains(fileName.substring(dot + 1).toLowerCase());
    }
}
