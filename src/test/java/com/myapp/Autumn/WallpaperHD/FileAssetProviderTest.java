/*
 * Robolectric tests of sharing photos with other apps. They cover the share item's chooser, and
 * the provider under AUTHORITY serving an asset through streams, asset file descriptors, getType
 * and a query cursor. A missing asset must fail to open and report no size. The FileProvider
 * wrapper must serve a copy saved in external storage. Launching and menu driving reuse
 * Gallery98693Test's helpers.
 */
package com.myapp.Autumn.WallpaperHD;

import static com.myapp.Autumn.WallpaperHD.Gallery98693Test.FOLDER;
import static com.myapp.Autumn.WallpaperHD.Gallery98693Test.asset;
import static com.myapp.Autumn.WallpaperHD.Gallery98693Test.photo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Appending FOLDER and a file name gives a URI whose path under the authority is the asset
     * path itself.
     */
    static final String AUTHORITY = "content://com.myapp.Autumn.WallpaperHD.provider.FileAssetProvider/";

    /**
     * Reads the whole stream and closes it, even when the read throws.
     */
    static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /**
     * The stream from createInputStream is closed by the overload above.
     */
    static byte[] read(AssetFileDescriptor descriptor) throws Exception {
        return read(descriptor.createInputStream());
    }

    @Test
    public void shareSendsTheAssetUriThroughAChooser() throws Exception {
        Gallery98693 gallery = Gallery98693Test.startApp();
        // Two positions check that the URI follows the pressed photo.
        for (int position = 0; position <= 1; position++) {
            Gallery98693Test.choose(gallery, position, R.string.photo_context_menu_share);

            // getNextStartedActivity also removes the intent from the queue, so each loop pass
            // sees only its own chooser.
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            // servesTheSharedPhotoToTheReceivingApp resolves this same URI form.
            assertEquals(Uri.parse(AUTHORITY + FOLDER + photo(position)),
                    send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void servesTheSharedPhotoToTheReceivingApp() throws Exception {
        Gallery98693Test.startApp();
        // Reads go through the application's resolver, as a receiving app's would, not the
        // activity.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int position = 1; position <= 2; position++) {
            byte[] bytes = asset(FOLDER + photo(position));
            Uri uri = Uri.parse(AUTHORITY + FOLDER + photo(position));

            assertArrayEquals(bytes, read(resolver.openInputStream(uri)));
            assertArrayEquals(bytes, read(resolver.openAssetFileDescriptor(uri, "r")));
            assertArrayEquals(bytes, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null)));
            assertEquals("image/jpeg", resolver.getType(uri));
            // A null projection asks for the provider's default columns. Try-with-resources closes
            // the cursor.
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                assertEquals(photo(position), cursor.getString(cursor.getColumnIndex("_display_name")));
                assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex("_size")));
                assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
                // _data holds only the file name, not a filesystem path.
                assertEquals(photo(position), cursor.getString(cursor.getColumnIndex("_data")));
            }
        }
    }

    @Test
    public void aMissingAssetIsNotFoundAndHasNoSize() throws Exception {
        Gallery98693Test.startApp();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(AUTHORITY + FOLDER + "missing.jpg");
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The exact message is asserted, so a change in how the open failure is raised shows
            // up here.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // A row still comes back for a missing asset: the display name taken from the URI, and
            // no _size column at all (-1).
            assertTrue(cursor.moveToFirst());
            assertEquals(-1, cursor.getColumnIndex("_size"));
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        }
    }

    @Test
    public void fileProviderWrapperServesASavedCopy() throws Exception {
        // One external storage, as on a device: Robolectric keeps Pictures apart from it.
        Path storage = RuntimeEnvironment.getTempDirectory().create("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // Public directories then resolve under the same folder, so the copy saved in Pictures
        // falls inside the storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Granted before launch, so the wallpaper item saves at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Gallery98693Test.STORAGE);
        Gallery98693 gallery = Gallery98693Test.startApp();
        Gallery98693Test.choose(gallery, 2, R.string.photo_context_menu_wallpaper);
        File copy = Gallery98693Test.savedCopy("wallpaper.jpg");

        // The authority must match FileProviderWrapper's declaration. getUriForFile throws
        // IllegalArgumentException for a file outside the configured paths.
        Uri uri = FileProvider.getUriForFile(gallery,
                "com.myapp.Autumn.WallpaperHD.provider.FileProviderWrapper", copy);
        assertEquals("content", uri.getScheme());
        assertArrayEquals(Files.readAllBytes(copy.toPath()),
                read(gallery.getContentResolver().openInputStream(uri)));
    }
}
