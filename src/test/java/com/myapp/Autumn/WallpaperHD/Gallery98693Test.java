/*
 * Robolectric tests of the gallery from launch onward. They check grid sizing and thumbnails, taps
 * into Gallery98693_Content, and the long-press menu. The Set as wallpaper flow is checked with
 * its storage permission, media-store lookup and direct-set route. The static helpers are shared
 * with FileAssetProviderTest. The main looper is idled after each action so posted work, dialogs
 * and started activities exist before assertions.
 */
package com.myapp.Autumn.WallpaperHD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.support.v7.widget.GridLayoutManager;
import android.view.Display;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Gallery98693Test {
    /**
     * Runtime permission the save step needs; tests that expect a save grant it on the application
     * shadow first.
     */
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Asset folder of both thumbnails and photos, the same prefix Gallery98693_Content builds.
     */
    static final String FOLDER = "Gallery98693/gallery_0/";

    /**
     * Starts the app as Android does: its Application, then the manifest's launcher activity.
     */
    static Gallery98693 startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null here would mean the manifest declares no launcher, and the next line would throw
        // NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible in order.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Drains work posted during startup so the grid's view holders exist before callers look
        // them up.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails if the manifest launches some other activity.
        return (Gallery98693) activity;
    }

    /**
     * File name at that position in Gallery98693_photo_files, the array the detail screen also
     * indexes.
     */
    static String photo(int position) {
        return RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.Gallery98693_photo_files)[position];
    }

    static byte[] asset(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /**
     * Long-presses the grid cell and returns the context menu's dialog.
     */
    static AlertDialog longPress(Gallery98693 gallery, int position) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, so only
        // laid-out cells can be pressed.
        gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the newest alert dialog shown in the test as the context menu.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void choose(Gallery98693 gallery, int position, int titleId) {
        AlertDialog menu = longPress(gallery, position);
        // Clicks every item whose title matches titleId. When none matches nothing is clicked, and
        // the caller's assertions fail instead.
        for (int i = 0; i < shadowOf(menu).getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) shadowOf(menu).getAdapter().getItem(i);
            if (item.getTitle().equals(gallery.getString(titleId))) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        // Lets work started by the click finish: saves, dialogs and activity starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for ImageLoadTask to decode off the main thread and post its result.
     */
    static BitmapDrawable awaitPhoto(ImageView view) throws InterruptedException {
        // Up to 250 tries of 20 ms, about 5 seconds. The decode runs on a real pool thread, so
        // sleeping gives it time, and idling delivers onPostExecute.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Still null after the timeout, which makes the caller's getBitmap throw.
        return (BitmapDrawable) view.getDrawable();
    }

    static void assertShows(String assetPath, ImageView view) throws Exception {
        byte[] bytes = asset(assetPath);
        // Only the top-left pixel is compared, against a fresh decode of the same asset.
        int expected = BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(0, 0);
        assertEquals(expected, awaitPhoto(view).getBitmap().getPixel(0, 0));
    }

    /**
     * A saved copy's expected place: the "Autumn Wallpaper HD" folder under public Pictures.
     */
    static File savedCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Autumn Wallpaper HD/" + name);
    }

    @Test
    public void startsAtTheGalleryGrid() throws Exception {
        Gallery98693 gallery = startApp();

        assertEquals("Autumn Wallpaper HD", gallery.getSupportActionBar().getTitle());
        String[] thumbnails = gallery.getResources()
                .getStringArray(R.array.Gallery98693_photo_index_files);
        assertEquals(thumbnails.length, gallery.recyclerView.getAdapter().getItemCount());

        Display display = gallery.getWindowManager().getDefaultDisplay();
        // The cell width is a third of the shorter side. On 1080x1920 that is min(360, 640) = 360,
        // giving ceil(1080/360) = 3 columns.
        int width = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        int columns = (int) Math.ceil((double) display.getWidth() / width);
        assertEquals(columns, ((GridLayoutManager) gallery.layoutManager).getSpanCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = gallery.recyclerView.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.thumbnail);
            // Integer division: each thumbnail is the display width split evenly over the columns,
            // 1080/3 = 360 in the example.
            assertEquals(display.getWidth() / columns, thumbnail.getLayoutParams().width);
            assertShows(FOLDER + thumbnails[i], thumbnail);
        }
    }

    @Test
    public void tapOpensTheDetailScreenOfThatPhoto() throws Exception {
        Gallery98693 gallery = startApp();
        // Positions 1 and 2, so the detail index cannot pass by matching the extra's default of 0.
        for (int position = 1; position <= 2; position++) {
            gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();

            // The tap only records the intent; Robolectric starts nothing by itself, so the detail
            // screen is built by hand below.
            Intent started = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Gallery98693_Content.class.getName(), started.getComponent().getClassName());
            assertEquals(position, started.getIntExtra("index_position", -1));
            Activity detail = Robolectric.buildActivity(Gallery98693_Content.class, started).setup()
                    .get();
            assertShows(FOLDER + photo(position), (ImageView) detail.findViewById(R.id.photo));
        }
    }

    @Test
    public void longPressShowsTheContextMenu() throws Exception {
        Gallery98693 gallery = startApp();
        AlertDialog menu = longPress(gallery, 2);

        // The menu has the title "Photo" and exactly two items, wallpaper first.
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        assertEquals(2, shadowOf(menu).getAdapter().getCount());
        MenuItem wallpaper = (MenuItem) shadowOf(menu).getAdapter().getItem(0);
        MenuItem share = (MenuItem) shadowOf(menu).getAdapter().getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle());
        assertEquals("Share", share.getTitle());
        // Both items share id 2, which is why choose finds them by title.
        assertEquals(2, wallpaper.getItemId());
        assertEquals(2, share.getItemId());
    }

    @Test
    public void setAsWallpaperSavesTheCopyUnderAFreeNameAndOffersSetAs() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery98693 gallery = startApp();
        // Two saves in one run: the first takes wallpaper.jpg, and the second, finding that name
        // taken, gets wallpaper1.jpg.
        int[] positions = {0, 2};
        String[] names = {"wallpaper.jpg", "wallpaper1.jpg"};
        for (int i = 0; i < positions.length; i++) {
            choose(gallery, positions[i], R.string.photo_context_menu_wallpaper);

            File copy = savedCopy(names[i]);
            assertArrayEquals(asset(FOLDER + photo(positions[i])), Files.readAllBytes(copy.toPath()));
            List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication())
                    .getBroadcastIntents();
            // The newest broadcast must be the media scan of the copy just saved.
            Intent scan = broadcasts.get(broadcasts.size() - 1);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(copy.getAbsolutePath(), scan.getData().getPath());

            // The chooser wraps ATTACH_DATA on a media-store content URI, not a file path.
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            assertEquals("media", setAs.getData().getAuthority());
            // The i-th insert into the media store must carry the i-th copy's path in _data.
            assertEquals(copy.getAbsolutePath(), shadowOf(gallery.getContentResolver())
                    .getInsertStatements().get(i).getContentValues().getAsString("_data"));
        }
    }

    @Test
    public void aPhotoAlreadyInTheMediaStoreIsOfferedByItsRowAndTheQueryIsClosed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Gallery98693 gallery = startApp();
        // A fake media-store row with _id 42, as if the saved file were already indexed.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList("_id"));
        row.setResults(new Object[][] {{42}});
        // Any query on the external images URI returns this row.
        shadowOf(gallery.getContentResolver()).setCursor(Media.EXTERNAL_CONTENT_URI, row);

        choose(gallery, 0, R.string.photo_context_menu_wallpaper);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The Set as URI is built from the row's id: EXTERNAL_CONTENT_URI/42.
        assertEquals(Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, "42"), setAs.getData());
        assertTrue(row.isClosed());
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantSetsTheSavedPhoto() throws Exception {
        Gallery98693 gallery = startApp();
        choose(gallery, 1, R.string.photo_context_menu_wallpaper);
        // Code 2 is the request code that onRequestPermissionsResult must be answered with below.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {STORAGE},
                shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity. Taking it off the
        // queue leaves only starts made after the answer.
        shadowOf(gallery).getNextStartedActivity(); // the system's permission request

        gallery.onRequestPermissionsResult(2, new String[] {STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denial starts nothing, not even a chooser.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // Also granted on the shadow, so any permission check made while saving passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, new String[] {STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Photo 1, pressed before the request, is the one saved after the grant.
        assertArrayEquals(asset(FOLDER + photo(1)),
                Files.readAllBytes(savedCopy("wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleDialogRequestsPermissionOnlyOnOk() throws Exception {
        // Makes the activity show its rationale dialog instead of requesting at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery98693 gallery = startApp();

        choose(gallery, 0, R.string.photo_context_menu_wallpaper);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) rationale)
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button closes the dialog without any permission request.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        choose(gallery, 0, R.string.photo_context_menu_wallpaper);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button issues the request, with code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutASetAsAppTheWallpaperIsSetDirectlyAndConfirmedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SET_WALLPAPER lets the direct route call WallpaperManager.
        shadowOf(app).grantPermissions(STORAGE, "android.permission.SET_WALLPAPER");
        // With checkActivities on, starting an intent that no activity handles throws, as on a
        // device. No Set as app is registered here.
        shadowOf(app).checkActivities(true);
        Gallery98693 gallery = startApp();

        choose(gallery, 1, R.string.photo_context_menu_wallpaper);
        // The shadow WallpaperManager keeps the bitmap the app set directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app))
                .getBitmap(WallpaperManager.FLAG_SYSTEM));
        // No toast yet: the confirmation waits for WALLPAPER_CHANGED.
        assertNull(ShadowToast.getLatestToast());

        // Two broadcasts must still give a single confirmation toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // shownToastCount counts every toast shown in the test.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
