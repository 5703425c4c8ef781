/*
 * Singleton LRU cache of decoded photos keyed by asset path, with its limit counted in bytes.
 * loadDrawable returns a hit directly or starts the given ImageLoadTask on the thread pool. That
 * task calls put from its background thread when a decode succeeds, so later requests for the same
 * path hit.
 */
package com.myapp.Autumn.WallpaperHD;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Photos decoded from the assets, kept by asset path in an eighth of the app's memory.
 */
public class ImageCache {
    /**
     * Created by the first getInstance call and shared for the life of the process.
     */
    private static ImageCache instance;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache(int maxBytes) {
        cache = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Counts bitmap bytes to match the byte limit. For example, a 1080x1920 ARGB_8888
                // bitmap costs 1080*1920*4 = 8,294,400.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /**
     * Synchronized so two first callers cannot build two caches.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // getMemoryClass is in megabytes, so 256 gives 256*1024*1024/8 = 33,554,432 bytes.
            // Only the first caller's context is used.
            instance = new ImageCache(manager.getMemoryClass() * 1024 * 1024 / 8);
        }
        return instance;
    }

    /**
     * Returns the cached photo, or null after starting the task that loads it.
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // This cache is the task's only parameter, which the task uses to store its result.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        // Called from ImageLoadTask's background thread; LruCache synchronizes its own operations.
        cache.put(path, drawable);
    }
}
