/*
 * An in-memory map from address to Bitmap that can be saved to and loaded from a file.
 * fromImageCache compresses each bitmap to PNG bytes and stores the map with ObjectRepository.
 * toImageCache reads that map back and decodes each entry into a new cache.
 */
package com.norsalin.adari;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps by address. Saved to a file as PNG bytes, since a Bitmap cannot be serialized.
 */
public class ImageCache {
    private final HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();

    public Bitmap getBitmapFromCache(String address) {
        // A miss and an entry that failed to decode both give null.
        return mCache.get(address);
    }

    public void addBitmapToCache(String address, Bitmap bitmap) {
        mCache.put(address, bitmap);
    }

    /**
     * Reads a cache written by fromImageCache; a file that cannot be read gives an empty cache.
     */
    @SuppressWarnings("unchecked")
    public static ImageCache toImageCache(String path) {
        ImageCache cache = new ImageCache();
        try {
            // A missing or unreadable file throws here and leaves the cache empty; if a later
            // decode throws, entries added before it stay.
            HashMap<String, byte[]> saved = (HashMap<String, byte[]>) ObjectRepository.readObject(path);
            for (Map.Entry<String, byte[]> e : saved.entrySet()) {
                // decodeByteArray yields null for bytes it cannot decode, so that address then
                // behaves like a miss.
                cache.mCache.put(e.getKey(), BitmapFactory.decodeByteArray(e.getValue(), 0, e.getValue().length));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cache;
    }

    public static void fromImageCache(String path, ImageCache cache) {
        HashMap<String, byte[]> saved = new HashMap<String, byte[]>();
        for (Map.Entry<String, Bitmap> e : cache.mCache.entrySet()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 has no effect and the bitmap comes back pixel
            // for pixel.
            e.getValue().compress(Bitmap.CompressFormat.PNG, 100, out);
            saved.put(e.getKey(), out.toByteArray());
        }
        try {
            // A failed save is only printed; the caller is not told and the file may be left as it
            // was.
            ObjectRepository.saveObject(saved, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
