/*
 * Callback whose openDetail receives the tapped item's index.
 */
package com.myapp.Autumn.WallpaperHD;

/**
 * Told when an item of a list or grid is tapped.
 */
public interface ItemClickListener {
    void openDetail(int index);
}
