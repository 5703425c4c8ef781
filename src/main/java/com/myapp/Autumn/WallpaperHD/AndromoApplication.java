/*
 * Keeps the Application in a static field set in onCreate; getInstance returns null until that has
 * run.
 */
package com.myapp.Autumn.WallpaperHD;

import android.app.Application;

/**
 * The app's Application. getInstance serves it to code that has no Context of its own.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
