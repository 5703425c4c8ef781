/*
 * Answers a wallpaper-permission question for callers without a Context, through
 * AndromoApplication's static instance.
 */
package com.myapp.Autumn.WallpaperHD;

import android.app.WallpaperManager;
import android.os.Build;

public class AppUtils {

    /**
     * True when this device, or a policy on it, does not let apps set the wallpaper.
     */
    public static boolean isWallpaperDisabled() {
        // isSetWallpaperAllowed exists only from API 24 (N), so older devices are reported as
        // allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
