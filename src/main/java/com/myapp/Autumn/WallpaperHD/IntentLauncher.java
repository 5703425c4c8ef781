/*
 * Forwards the intent unchanged to the activity's startActivity; an ActivityNotFoundException
 * raised there propagates to the caller.
 */
package com.myapp.Autumn.WallpaperHD;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public class IntentLauncher {

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
