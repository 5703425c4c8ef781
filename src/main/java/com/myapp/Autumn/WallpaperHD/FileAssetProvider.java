/*
 * Serves files from the app's assets through a content URI by treating the URI path, minus its
 * leading slash, as an asset path and opening it with AssetManager.openFd. openAssetFile and
 * openTypedAssetFile return the asset's descriptor. query returns a one-row cursor with the name,
 * the MIME type and, when it can be read, the size. Every entry is reported as image/jpeg, and
 * delete, insert, update and openFile do nothing. onCreate must have stored the asset manager
 * before any open or query call.
 */
package com.myapp.Autumn.WallpaperHD;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider
		extends ContentProvider {

    private AssetManager assets;

    /**
     * Builds the text for every FileNotFoundException here from a string resource, with the
     * requested URI filled in.
     */
    private static String getUnableToOpenMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets this type, whatever the asset's actual format.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Stored because every open and query method reads assets through it.
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
        try {
            // openFd returns an offset and length inside the APK and throws IOException for a
            // missing asset or one stored compressed; either case reaches the caller as
            // FileNotFoundException.
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // Uses the same path mapping as openAssetFile; the MIME filter and options are not
        // consulted.
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
        try {
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(getUnableToOpenMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String path = uri.getPath().substring(1);
        // Stays zero when the asset cannot be opened, and a zero size removes the _size column
        // below.
        long size = 0;
        if (path != null) {
            try {
                AssetFileDescriptor descriptor = assets.openFd(path);
                if (descriptor != null) {
                    // The descriptor is opened only to read its length and is closed straight
                    // after.
                    size = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                        // Nothing to do.
                    }
                }
            } catch (IOException e) {
                // Ignored - size will be zero.
            }
        }

        String[] columns;
        // An unknown size leaves out the _size column rather than reporting 0 bytes.
        if (size == 0) {
            columns = new String[] {
                    "_display_name",
                    "mime_type",
                    "_data"
            };
        } else {
            columns = new String[] {
                    "_display_name",
                    "_size",
                    "mime_type",
                    "_data"
            };
        }

        MatrixCursor cursor = new MatrixCursor(columns);

        Object[] rowValues;
        if (size == 0) {
            // _display_name and _data both carry the last path segment, so ".../gallery_0/a.jpg"
            // gives "a.jpg" for each.
            rowValues = new Object[] {
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        } else {
            rowValues = new Object[] {
                    uri.getLastPathSegment(),
                    size,
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        }

        cursor.addRow(rowValues);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
