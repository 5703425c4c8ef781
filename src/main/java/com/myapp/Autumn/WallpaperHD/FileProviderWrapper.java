/*
 * Subclasses the support library FileProvider and adds no behaviour.
 */
package com.myapp.Autumn.WallpaperHD;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
