/*
 * Queries the PackageManager of AndromoApplication's instance, so these helpers need no Context
 * but require Application.onCreate to have run. isAttachDataSupported and hasFallbackHandler tell
 * which route exists. handleFallback opens the system's wallpaper pickers through a chooser.
 */
package com.myapp.Autumn.WallpaperHD;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Finds the apps that can set a wallpaper when the app's own "Set as" route is missing.
 */
public class WallpaperUtils {

    /**
     * True when some app takes an image through ATTACH_DATA ("Set as").
     */
    public static boolean isAttachDataSupported() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // Flags 0 leave out MATCH_DEFAULT_ONLY, so activities without CATEGORY_DEFAULT also count.
        return !getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when a wallpaper picker is there to fall back on.
     */
    public static boolean hasFallbackHandler() {
        // resolveActivity returns null when no activity handles ACTION_SET_WALLPAPER.
        return getPackageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    /**
     * Opens the wallpaper pickers, where the user chooses the photo saved in Pictures.
     */
    public static void handleFallback(Activity activity) {
        // No image is attached to the intent: the chooser only lists the pickers, under the
        // set_as_chooser_title string.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }

    private static PackageManager getPackageManager() {
        return AndromoApplication.getInstance().getPackageManager();
    }
}
