/*
 * In-memory cache of decoded pictures by picture id. When a contact's or group's picture changes,
 * its old entry is dropped so the new picture is decoded afresh.
 */
package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {

    private static final LruCache<String, Bitmap> images = new LruCache<>(50);

    public static void removeCachedImage(String key) {
        if (key != null) {
            images.remove(key);
        }
    }
}
