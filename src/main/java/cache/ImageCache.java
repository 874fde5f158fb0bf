/*
 * The in-memory picture cache that the contact and group code drops a picture id from when that
 * picture changes. Nothing in the app keeps decoded pictures in memory (CallDatabase.loadBitmap
 * decodes the stored bytes on every read), so there is never an entry to drop and the new picture
 * is always read afresh.
 */
package cache;

public class ImageCache {

    public static void removeCachedImage(String key) {
    }
}
