package com.myapp.Autumn.WallpaperHD;

/**
 * Stand-in for the ad network's loader, which is not part of this build: it loads no ad, and the
 * screen's ad space stays empty.
 */
public class AdLoader {

    public static void load() {
    }
}
