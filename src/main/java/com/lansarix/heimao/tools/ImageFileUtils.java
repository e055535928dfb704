/*
 * Builds a unique-per-millisecond JPEG path in the app's external cache directory; the static
 * block creates the only instance, stored in INSTANCE.
 */
package com.lansarix.heimao.tools;

import android.content.Context;

import java.io.File;

public final class ImageFileUtils {

    public static ImageFileUtils INSTANCE = null;

    static {
        new ImageFileUtils();
    }

    private ImageFileUtils() {
        INSTANCE = this;
    }

    /**
     * Only builds the path text, giving <external cache dir>/<current millis>.jpg; no file is
     * created. When the context or its external cache dir is null, StringBuilder appends the text
     * "null" as the directory part.
     */
    public static final String buildCacheImagePath(Context context) {
        StringBuilder builder = new StringBuilder();
        File dir = context != null ? context.getExternalCacheDir() : null;
        return builder.append(dir != null ? dir.getAbsolutePath() : null).append(File.separator)
                .append(System.currentTimeMillis()).append(".jpg").toString();
    }

}
