/*
 * Shows a grid of photos bundled as assets and lets the user open one in a detail screen, set it
 * as wallpaper or share it. onCreate sizes the grid columns from the display and attaches
 * PhotoAdapter, whose view holders send taps to openDetail and build a context menu in which the
 * group id picks the action and the item id carries the position. Setting a wallpaper first checks
 * the external-storage write permission and holds the position in pendingPosition until the
 * permission result arrives. It then either streams the asset to WallpaperManager or copies it to
 * the public Pictures folder, registers the copy with the media store and offers it through an
 * attach-data chooser. The wallpaperPending flag, shared with WallpaperSetReceiver, decides
 * whether a success toast appears when the wallpaper-changed broadcast arrives.
 */
package com.myapp.Autumn.WallpaperHD;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery98693 extends AndromoActivity implements
        ItemClickListener {

    /**
     * Read once when the class loads; it gates the wallpaper menu entry, its handler and both
     * wallpaper paths.
     */
    private static boolean wallpaperEnabled = !AppUtils.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    private static AndromoActivity.ParentNavigation parentNavigation =
            new AndromoActivity.ParentNavigation();
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code that PermissionRationaleClickListener passes when it asks again; set to 2
     * before any request so the answer lands in case 2 of onRequestPermissionsResult.
     */
    int permissionRequestCode;

    int photoSetIndex = -1;
    private int lastPosition = -1;
    /**
     * Adapter position waiting on the permission answer; setWallpaper uses it once the permission
     * is granted.
     */
    private int pendingPosition;
    protected RecyclerView recyclerView;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Raised just before a direct WallpaperManager write and cleared on failure or when the
     * receiver shows its toast, so a wallpaper change while it is false produces no toast.
     */
    private boolean wallpaperPending = false;

    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 gives a grid with item spacing; 0 or any other value gives a single-column list.
     */
    private int layoutMode = 1;

    private Uri prepareImageUri(int idx, boolean forWallpaper) {

        String imageUriStr = getPhotoPath(idx);

        if (imageUriStr != "") {
            Uri imageUri = Uri.parse(imageUriStr);
            if (imageUri != null) {
                String imageFileName = imageUri.getLastPathSegment();
                // The extension runs from the last dot, so "leaf.jpg" gives ".jpg".
                String extension = imageFileName.substring(imageFileName.lastIndexOf("."));
                if (forWallpaper) {
                    if (imageFileName != null && !"".equals(imageFileName)) {
                        extension = imageFileName.substring(imageFileName.lastIndexOf("."));
                        imageFileName = "wallpaper";
                    } else {
                        imageFileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        imageFileName = "image";
                        extension = ".jpg";
                    }
                }

                File directory;
                // From FROYO on, the public Pictures directory comes from the platform API; older
                // builds join the path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Autumn Wallpaper HD");
                } else {
                    directory = new File(
                            Environment.getExternalStorageDirectory() + File.separator
                                    + "Pictures" + File.separator + "Autumn Wallpaper HD");
                }

                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String directoryPath = directory.getAbsolutePath();
                if (directoryPath != null) {
                    directoryPath = uniqueFilePath(directoryPath, imageFileName, extension);
                }

                Uri uri = null;
                if (directoryPath != null) {
                    uri = Uri.parse(directoryPath);
                }

                File file = null;
                if (uri != null) {
                    file = new File(uri.getPath());
                }

                if (file != null) {
                    AssetFileDescriptor imageAFD = null;
                    try {
                        AssetManager assets = getResources().getAssets();
                        // The asset path from getPhotoPath is relative to the assets root, which
                        // is the form openFd expects.
                        imageAFD = assets.openFd(imageUriStr);
                        copyStream(imageAFD, file);
                        // The scan request lets the media store and gallery apps see the new file.
                        Intent scanMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                uri);
                        sendBroadcast(scanMediaIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed so that it is neither registered nor offered.
                        file.delete();
                    }
                }
                return uri;
            }
        }
        return null;
    }

    /**
     * Looks up the media store row whose _data column equals the file's absolute path and returns
     * its content URI. When no row matches and the file exists, it inserts a row holding only that
     * path. It returns null when there is no row and no file. The cursor is closed on both
     * branches.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        Uri mediaUri = null;
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ",
                        new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            // The row id is appended to EXTERNAL_CONTENT_URI, so id 42 gives .../images/media/42.
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put("_data", filePath);
                mediaUri = context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return mediaUri;
    }

    // Returns a file:// path in the folder whose name is not taken yet, numbering it from 1.
    private static String uniqueFilePath(String folder, String fileName, String extension) {
        String path;
        File file;
        int i;

        path = fileName + extension;
        file = new File(folder, path);

        // With wallpaper.jpg and wallpaper1.jpg present, the loop tries wallpaper1.jpg and then
        // wallpaper2.jpg, stopping at the first name that does not exist.
        for (i = 0; file.exists(); file = new File(folder, path)) {
            i++;
            path = fileName + i + extension;
        }

        return "file://" + folder + File.separator + path;
    }

    private static void copyStream(AssetFileDescriptor inputAFD, File outFile)
            throws IOException {

        // Copies in 8 KB chunks; read returns -1 only at end of stream.
        byte[] buffer = new byte[8192];
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(inputAFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int bytesRead = 0;

            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so that prepareImageUri deletes the partly written file.
            throw e;
        } finally {
            // Closing the output stream flushes any bytes still buffered, and a close failure is
            // rethrown like a copy failure.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path under Gallery98693/gallery_0/ using the photo_files array,
     * or "" for an empty entry. The adapter lists thumbnails from photo_index_files instead, so
     * both arrays must share order and length for a tapped position to reach the right photo.
     */
    private String getPhotoPath(final int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery98693_photo_files);

        if (photoFiles[index] != "") {
            return "Gallery98693/gallery_0/" + photoFiles[index];
        } else
            return "";
    }

    /**
     * Below API 9, when attach-data is unsupported, the wallpaper is set directly from the asset
     * stream. Otherwise the work goes to setWallpaperViaChooser.
     */
    private void setWallpaper(int photoIndex) {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                && !WallpaperUtils.isAttachDataSupported()) {
            String imageUriStr = getPhotoPath(photoIndex);

            if (imageUriStr != "") {
                try {
                    // Raised before writing so that the wallpaper-changed broadcast from setStream
                    // finds it set and shows the success toast.
                    wallpaperPending = true;
                    AssetManager assets = getResources().getAssets();
                    InputStream imageInputStream = assets.open(imageUriStr);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                        manager.setStream(imageInputStream);
                    } finally {
                        // The finally block releases the asset stream even when setStream throws.
                        imageInputStream.close();
                    }
                    getActivityTitleForAnalytics();
                    return;
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                }
            }
            // On this branch the chooser is never tried, even when the asset path is empty or the
            // write failed.
            return;
        }
        setWallpaperViaChooser(photoIndex);
    }

    /**
     * Copies the photo out as "wallpaper<n>.<ext>", resolves the copy to a media store content URI
     * and offers a chooser for ACTION_ATTACH_DATA so another app can apply it. When no activity
     * can handle the chooser, it uses WallpaperUtils's fallback if one exists; otherwise it writes
     * the asset straight to WallpaperManager, as setWallpaper does.
     */
    private void setWallpaperViaChooser(int idx) {
        if (wallpaperEnabled) {
            String imageUriStr = getPhotoPath(idx);

            if (imageUriStr != "") {
                // wallpaperEnabled is true inside this block, so the copy is always named for
                // wallpaper use.
                Uri imageUri = prepareImageUri(idx, wallpaperEnabled);
                File imageFile = new File(imageUri.getPath());
                imageUri = findOrInsertMediaUri(this, imageFile);
                if (imageUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(imageUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // Lets the chosen app read and write the media store entry it receives.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent
                            .createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no activity accepts the chooser intent.
                        if (WallpaperUtils.hasFallbackHandler()) {
                            WallpaperUtils.handleFallback(this);
                        } else {
                            try {

                                if (imageUriStr != "") {
                                    try {
                                        wallpaperPending = true;
                                        AssetManager assets = getResources().getAssets();
                                        InputStream imageInputStream = assets.open(imageUriStr);
                                        WallpaperManager manager = WallpaperManager
                                                .getInstance(this);
                                        try {
                                            manager.setStream(imageInputStream);
                                        } finally {
                                            imageInputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException ee) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                                return;
                            } catch (NullPointerException e2) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the detail activity class by name at runtime and opens it at the tapped index,
     * returning silently if the class cannot be loaded. CLEAR_TOP clears any activities above a
     * running instance of it instead of stacking another copy.
     */
    @Override
    public final void openDetail(final int index) {
        Class<?> parentActivityClass = null;
        try {
            parentActivityClass = Class.forName("com.myapp.Autumn.WallpaperHD.Gallery98693_Content");
        } catch (ClassNotFoundException e) {
        }

        if (parentActivityClass == null) {
            return;
        }

        Intent detailIntent = new Intent(this, parentActivityClass);
        detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        detailIntent.putExtra("index_position", index);
        IntentLauncher.launch(this, detailIntent);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery98693_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentNavigation.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // selects the action: 1 is wallpaper, 3 is share.
        int position = item.getItemId();
        // NO_POSITION is what getAdapterPosition gives for a holder that is not bound to an item;
        // such entries are passed on to the superclass.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: {
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    int permissionCheck = ContextCompat
                            .checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                    // When the permission is missing, it is requested directly unless the system
                    // says a rationale should come first, in which case a dialog explains and its
                    // OK button repeats the request. Both branches return and leave the wallpaper
                    // to onRequestPermissionsResult.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            ActivityCompat.requestPermissions(this, new String[] {
                                    "android.permission.WRITE_EXTERNAL_STORAGE"
                            }, 2);
                            return true;
                        }
                        String message = getString(R.string.file_save_permission_request);
                        PermissionRationaleClickListener listener = new PermissionRationaleClickListener(
                                this);
                        new AlertDialog.Builder(this).setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener).create().show();
                        return true;
                    }
                    // The permission is already held, so the wallpaper is set at once.
                    setWallpaper(position);
                }
                return true;
            }

            // onCreateContextMenu never adds group 2, so this case only consumes the event.
            case 2:
                return true;

            case 3: {
                Intent shareIntent = null;
                if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String imageUriStr = getPhotoPath(position);

                    if (imageUriStr != "") {

                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                "content://com.myapp.Autumn.WallpaperHD.provider.FileAssetProvider/"
                                        .concat(imageUriStr)));
                        shareIntent = Intent.createChooser(shareIntent,
                                getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);

        // -1 marks the set index as not yet chosen, so the stored layout preference fills it.
        if (photoSetIndex == -1) {
            photoSetIndex = LayoutPrefs.getPhotoSetIndex(this);
        }

        setToolbarTitle(R.string.Gallery98693_activity_title);

        this.recyclerView = findViewById(R.id.recycler);
        if (this.recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            // Column width is the smaller of a third of the width and a third of the height; the
            // count is the width divided by it, rounded up; then the width is shared out evenly.
            // For a 1920x1080 display: min(640, 360) = 360, 1920/360 = 5 rounds up to 6, and the
            // final width is 1920/6 = 320.
            int numColumnsByHeight = display.getHeight();
            int columnWidthByWidth = display.getWidth() / 3;
            columnWidth = Math.min(columnWidthByWidth, numColumnsByHeight / 3);
            numColumnsByHeight = display.getWidth() / columnWidth;

            columnCount = numColumnsByHeight;
            // Integer division truncates, so the count goes up by one whenever the division left a
            // remainder; 1080/360 = 3 exactly stays at 3.
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount++;
            }

            columnWidth = display.getWidth() / columnCount;

            this.recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            // The final column width becomes the side of each square thumbnail.
            this.adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                this.recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
            }
            this.recyclerView.setAdapter(adapter);
        }

        View layout = findViewById(R.id.contentAdLayout);
        AdLoader.load();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        View layout = findViewById(R.id.contentAdLayout);
        AdLoader.load();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted; only the first entry
                // is checked because one permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Lists thumbnails from the photo_index_files array and loads each through the shared
     * ImageCache. Each holder forwards taps and context-menu creation to the activity through
     * ItemClickListener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View itemView, int thumbWidth, ItemClickListener l) {
                super(itemView);
                listener = l;
                itemView.setOnClickListener(this);
                // The context menu is attached only when wallpaper or share is enabled, because
                // otherwise it would have no entries.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnail of the column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth,
                            thumbWidth));
                }
            }

            @Override
            public final void onClick(View v) {
                if (this.listener != null) {
                    int position = getAdapterPosition();
                    this.listener.openDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The position goes into each item id and the action into the group id, matching
                // the decoding in onContextItemSelected.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;
        int photoIndexArray = R.array.Gallery98693_photo_index_files;
        String[] photoFiles;
        private ImageCache imageCache = null;
        Resources resources;
        private int thumbWidth;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int columnWidth, ItemClickListener l) {
            super();
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();

            photoFiles = resources.getStringArray(photoIndexArray);
            thumbWidth = columnWidth;
            clickListener = l;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            if (photoHolder != null && photoHolder.thumbnail != null) {
                String imageUriStr = "Gallery98693/gallery_0/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, imageUriStr);
                // The tag records which asset this view expects and is cleared when the cache
                // returns a drawable at once.
                photoHolder.thumbnail.setTag(imageUriStr);
                BitmapDrawable drawable = imageCache.loadDrawable(imageUriStr, task);
                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View rowView = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(rowView, thumbWidth, clickListener);
        }
    }

    /**
     * Inner receiver that reads and clears the activity's wallpaperPending flag. It toasts only
     * after a direct WallpaperManager write from this activity, and only once per write.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }
}
