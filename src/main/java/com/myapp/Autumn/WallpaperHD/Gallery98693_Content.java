/*
 * Reads the tapped position from the intent, builds that photo's asset path and asks ImageCache
 * for it. The photo is drawn at once on a cache hit; otherwise ImageLoadTask draws it when
 * decoding ends. isParentReachable returning true gives the screen an up arrow that finishes it.
 */
package com.myapp.Autumn.WallpaperHD;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Detail screen of Gallery98693: shows the photo at the "index_position" extra of
 * Gallery98693_photo_files.
 */
public class Gallery98693_Content extends AndromoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means position 0. An index past the array's end throws at
        // photoFiles[index].
        int index = getIntent().getIntExtra("index_position", 0);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery98693_photo_files);
        String imageUriStr = "Gallery98693/gallery_0/" + photoFiles[index];

        ImageView photo = findViewById(R.id.photo);
        // ImageLoadTask compares this tag before drawing, so the tag must be set before the load
        // starts.
        photo.setTag(imageUriStr);
        BitmapDrawable drawable = ImageCache.getInstance(this)
                .loadDrawable(imageUriStr, new ImageLoadTask(photo, imageUriStr));
        // Null is a cache miss, and the started task sets the image later.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail);
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }
}
