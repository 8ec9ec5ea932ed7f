package app.media.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells images from videos by a file name's extension, through the platform's MIME table.
 */
public final class MediaTypeUtils {
    private MediaTypeUtils() {
    }

    public static final class MediaTypeInfo {
        public final String type;

        MediaTypeInfo(String type) {
            this.type = type;
        }
    }

    /** The MIME type of a file name, or null when its extension is unknown. */
    public static MediaTypeInfo parse(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0) return null;
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? null : new MediaTypeInfo(type);
    }

    public static boolean isImage(String type) {
        return type != null && type.startsWith("image/");
    }

    public static boolean isVideo(String type) {
        return type != null && type.startsWith("video/");
    }
}
