// Stand-in for Matisse (com.zhihu.matisse, not served): the image types the picker knows.
package com.zhihu.matisse;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * Image types only. Matisse's enum also lists video types, so its ofAll includes videos.
 */
public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp");

    private final String mMimeTypeName;
    private final String[] mExtensions;

    MimeType(String mimeTypeName, String... extensions) {
        mMimeTypeName = mimeTypeName;
        mExtensions = extensions;
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }

    /** Whether the content at uri is of this type, by its MIME type or the extension of its path. */
    public boolean checkType(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return false;
        }
        if (mMimeTypeName.equals(resolver.getType(uri))) {
            return true;
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
        for (String ext : mExtensions) {
            if (ext.equals(extension) || path.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isGif(String mimeType) {
        return GIF.toString().equals(mimeType);
    }
}
