/*
 * Opens the asset at path and decodes it in doInBackground, storing the result in the ImageCache
 * passed to execute. onPostExecute then runs on the main thread and draws the result if the tag
 * check passes. A failed open or decode yields null and leaves both the cache and the view
 * unchanged.
 */
package com.myapp.Autumn.WallpaperHD;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread and caches it. It is shown only while the ImageView's tag
 * still names that asset, since a recycled view may wait for another one by then.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        // Resources come from the view, so the task needs no Context of its own.
        Resources resources = imageView.getResources();
        try (InputStream in = resources.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Only caches[0] is read, because ImageCache.loadDrawable passes itself as the single
            // argument.
            caches[0].put(path, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing asset ends here: it is only logged, and the view keeps whatever it showed.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // getTag returns an Object, so equals on the path is false for a null tag or a different
        // one.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
