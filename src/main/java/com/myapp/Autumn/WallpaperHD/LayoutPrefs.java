/*
 * Reads "photo_set_index" from the default SharedPreferences, returning 0 when the key is absent.
 */
package com.myapp.Autumn.WallpaperHD;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Layout choices kept in the app's default shared preferences.
 */
public class LayoutPrefs {

    /**
     * The photo set a gallery shows; 0, the first, until another is chosen.
     */
    public static int getPhotoSetIndex(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("photo_set_index", 0);
    }
}
