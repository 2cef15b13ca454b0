/*
 * Shows the bundled photo assets as a grid of square thumbnails in a RecyclerView, opens the
 * content activity for a tapped photo, and offers set-as-wallpaper and share actions from a
 * long-press context menu. The menu puts the action in the item's group id and the adapter
 * position in its item id, and onContextItemSelected reads both back. For a wallpaper, the
 * activity first checks the storage permission and keeps the position in pendingPosition while a
 * request is outstanding. onRequestPermissionsResult then resumes setAsWallpaper, which either
 * streams the asset straight to WallpaperManager or copies it into Pictures, resolves a MediaStore
 * URI and offers a "set as" chooser. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast only while wallpaperSetPending is set.
 */
package com.meldeNex.rsparkleD;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.widget.GridView;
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

/**
 * A custom activity for the Gallery: Gallery199416 gallery app.
 * 
 * The default implementation is simple, inheriting most of its functionality from AndromoActivity.
 */
public class Gallery199416 extends AndromoActivity implements PhotoClickListener {
    /**
     * Static, so every holder and the menu handler read the same flag; it gates both the share
     * menu entry and the share handling in onContextItemSelected.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; when false, no wallpaper menu entry is added and
     * setAsWallpaper does nothing.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isRestricted();

    // One instance will be shared among all activity instances
    private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    /**
     * Starts as AUTO_FIT so that onCreate swaps it for the hint from ColumnHelper.
     */
    int columnHint = GridView.AUTO_FIT;
    private int columnWidth = -1;
    /**
     * columnCount and thumbnailSize are derived from the display size in onCreate before the
     * layout manager and adapter are built.
     */
    private int columnCount = 0;
    private int thumbnailSize = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; any other value falls through to a
     * single-column LinearLayoutManager.
     */
    private int layoutType = 1;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before asking for storage permission, so the request sent by
     * PermissionRationaleListener carries the same code that onRequestPermissionsResult matches.
     */
    int permissionRequestCode;
    /**
     * Holds the chosen photo's position across the asynchronous permission request, because the
     * grant arrives in a later callback.
     */
    private int pendingPosition;

    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
     * so a wallpaper change made elsewhere shows no toast.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Receives broadcast events that a wallpaper has been set.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Clearing the flag after the toast means one successful set produces a single message
            // even if more change broadcasts follow.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;

        Resources resources;
        String[] photoFiles;
        private PhotoClickListener clickListener;

        /**
         * Thumbnails come from the index array, while getAssetPath reads
         * Gallery199416_photo_files; the two arrays must list photos in the same order for menu
         * actions to act on the photo the user pressed.
         */
        int photoArrayId = R.array.Gallery199416_photo_index_files;
        private int thumbnailSize;

        public PhotoAdapter(final Context inContext,
                final int inThumbnailSize, final PhotoClickListener inClickListener)
        {
            this.inflater = LayoutInflater.from(inContext);
            this.imageLoader = ImageLoader.getInstance(inContext);
            this.resources = inContext.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoArrayId);

            this.thumbnailSize = inThumbnailSize;
            this.clickListener = inClickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final PhotoViewHolder viewHolder, final int position) {
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // An entry "a.jpg" becomes the asset path
                // "Gallery199416/gallery_960018_702609_199416/a.jpg", which is both the load key
                // and the view's tag.
                String path = "Gallery199416/gallery_960018_702609_199416/" + this.photoFiles[position];

                ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, path);
                // The tag is set before loading; a view keeps it only when loadDrawable returns
                // null and the image is left to the callback.
                viewHolder.thumbnail.setTag(path);

                BitmapDrawable thumbImage = this.imageLoader.loadDrawable(path, callback);

                // A non-null result means the image was available right away, so it is shown now
                // and the pending tag is removed.
                if (thumbImage != null) {
                    viewHolder.thumbnail.setImageDrawable(thumbImage);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the same thumbnail size, so every cell is a square of thumbnailSize
            // by thumbnailSize pixels.
            return new PhotoViewHolder(v, this.thumbnailSize, this.clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(final View root, final int thumbnailSize, final PhotoClickListener inClickListener) {
                super(root);
                this.clickListener = inClickListener;

                root.setOnClickListener(this);

                // The context menu listener is attached only when at least one action is enabled,
                // so a long press never opens a menu holding nothing but its title.
                if (wallpaperEnabled || shareEnabled)
                    root.setOnCreateContextMenuListener(this);

                this.thumbnail = root.findViewById(R.id.thumbnail);
                if (this.thumbnail != null)
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }

            @Override
            public final void onClick(final View v) {
                if (this.clickListener != null) {
                    // The position is read at click time rather than bind time, so it follows the
                    // adapter's current data.
                    final int pos = getAdapterPosition();
                    this.clickListener.onPhotoClick(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v,
                    final ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id of each entry; group 1 marks the wallpaper
                // action and group 3 the share action.
                final int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Processes a click on a photo.
     * 
     * Default implementation launches the Content activity, passing the photo's index as
     * a parameter to display the selected photo.
     */
    @Override
    public final void onPhotoClick(final int position) {
        try {
            // The content activity is looked up by name at run time; if that class cannot be
            // found, the click is dropped.
            Class<?> contentClass = Class.forName("com.meldeNex.rsparkleD.Gallery199416_Content");
            Intent intent = new Intent(Gallery199416.this, contentClass);
            // CLEAR_TOP brings back an existing content activity from the back stack instead of
            // stacking another one, and index_position tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.open(Gallery199416.this, intent);

        } catch (ClassNotFoundException e) {
            return;
        }
    }

    @Override
    protected final boolean shouldShowTitle() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        final Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getIndexTitle() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery199416_activity_title);
    }

    @Override
    protected final boolean shouldShowAd() {
        // Whether ads show is decided by the shared helper for the "none" key.
        return adHelper.isAdEnabled(this, "none");
    }

    @Override
    protected final void setLayoutContent() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        AdManager.attachBanner(this, findViewById(R.id.contentAdLayout));
    }

    // Return true to consume the click event.
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The item id carries the adapter position given in onCreateContextMenu. NO_POSITION means
        // the holder had no position and is left to the superclass.
        int itemPosition = item.getItemId();
        if (itemPosition != RecyclerView.NO_POSITION) {
            // The group id chosen in onCreateContextMenu selects the action; unknown groups are
            // passed to the superclass.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        // Remembered before the permission check so the later grant callback knows
                        // which photo to use.
                        pendingPosition = itemPosition;
                        // Check whether this app has write external storage permission or not.
                        int writeExternalStoragePermission =
                                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // If do not grant write external storage permission.
                        if (writeExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            // Check if we should show an explanation
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // The rationale dialog's OK button triggers the request through
                                // PermissionRationaleListener; Cancel leaves the wallpaper unset.
                                String message = getString(R.string.file_save_permission_request);
                                PermissionRationaleListener listener = new PermissionRationaleListener(this);
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();

                            } else {
                                // Request permission from user
                                ActivityCompat.requestPermissions(this,
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        2);
                            }
                            // The event is consumed while permission is pending; if it is granted,
                            // onRequestPermissionsResult calls setAsWallpaper with
                            // pendingPosition.
                            return true;
                        }
                        // Permission is already granted, so the wallpaper is set at once.
                        setAsWallpaper(pendingPosition);
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent i = null;
                        if (shareEnabled) {
                            i = new Intent(Intent.ACTION_SEND);
                            // The MIME type is fixed to image/jpeg whatever the asset's extension.
                            i.setType("image/jpeg");

                            // Share the asset through the asset content provider
                            String assetPath = getAssetPath(itemPosition);
                            if (assetPath != "") {
                                CharSequence shareTitle = getString(R.string.share_using);
                                Uri uri = Uri.parse(
                                        "content://com.meldeNex.rsparkleD.provider.FileAssetProvider/" + assetPath);

                                i.putExtra(Intent.EXTRA_STREAM, uri);
                                // Wrapping the send intent in a chooser shows the "share using"
                                // title and lets the user pick a target app.
                                i = Intent.createChooser(i, shareTitle);
                            } else {
                                i = null;
                            }
                        }

                        if (i != null) {
                            startActivity(i);
                            return true;
                        }
                    }
                    // Regardless of whether the action needs to be processed or not, consume the event.
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    // Copies the photo at the given position into the public pictures directory and asks the media scanner to index it.
    private Uri copyAssetToPictures(final int position, final boolean setWallpaper) {
        Uri uri = null;
        File file = null;

        String path = getAssetPath(position);
        if (path != "") {
            Uri assetUri = Uri.parse(path);
            if (assetUri != null) {
                String name = assetUri.getLastPathSegment();
                // The suffix runs from the last dot, e.g. "a.png" gives ".png".
                String suffix = name.substring(name.lastIndexOf("."));
                // Files set as wallpaper are saved under the name 'wallpaper'
                if (setWallpaper) {
                    if (name != null && !"".equals(name)) {
                        suffix = name.substring(name.lastIndexOf("."));
                        // A wallpaper copy of "a.png" is written as "wallpaper.png", or
                        // "wallpaper1.png" when that name is taken.
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        suffix = ".jpg";
                    }
                } else {
                    if (name == null || "".equals(name)) {
                        name = "image";
                        suffix = ".jpg";
                    }
                }

                final File targetDir;

                // Both branches resolve to a "Twilight Wallpapers Sparkle HD" folder under the
                // shared Pictures directory; only Froyo and later have the public-directory call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Twilight Wallpapers Sparkle HD");
                } else {
                    targetDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + Environment.DIRECTORY_PICTURES
                            + File.separator + "Twilight Wallpapers Sparkle HD");
                }

                // mkdirs creates any missing parent folders along with the target.
                if (!targetDir.exists())
                    targetDir.mkdirs();

                String filePath = targetDir.getAbsolutePath();

                if (filePath != null)
                    filePath = uniqueFileUri(filePath, name, suffix);
                if (filePath != null) {
                    uri = Uri.parse(filePath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                }

                if (file != null) {
                    // Copy the asset to the target file
                    AssetFileDescriptor fd = null;
                    try {
                        // openFd throws for an asset stored compressed in the package; that
                        // IOException is caught below like any copy failure.
                        fd = getResources().getAssets().openFd(path);
                        copyAssetFile(fd, file);
                        // The scan request lets the media scanner index the copy, so
                        // setAsWallpaper can later find it in MediaStore by its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        // A failed copy is printed and its partial file deleted, so the caller
                        // finds no file at the returned URI.
                        e.printStackTrace();
                        file.delete();
                    }
                }

            }
        }

        // The URI is returned whether or not the copy worked, and is null only when no target path
        // was built.
        return uri;
    }

    /**
     * Takes in a directory, name prefix and extension and finds a filename that
     * does not exist at the location (dir + prefix + id + ext), trying the IDs one after another.
     */
    private static String uniqueFileUri(final String dir, final String prefix, final String ext)
    {
        // Counting starts with the bare name; e.g. dir "/x", prefix "wallpaper", ext ".jpg" tries
        // wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg and so on.
        String fileName = prefix + ext;
        int n = 0;

        File file = new File(dir, fileName);

        while (file.exists()) {
            n++;
            fileName = prefix + n + ext;
            file = new File(dir, fileName);
        }

        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Copies the asset into destFile in 8 KB chunks; any error is printed and rethrown so
     * copyAssetToPictures can delete the partial file.
     */
    private static void copyAssetFile(final AssetFileDescriptor fd, final File destFile) throws IOException {
        InputStream is = null;
        OutputStream out = null;

        try {
            final byte[] buffer = new byte[8192];
            int length;

            is = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            // read returns -1 at end of stream; writing only length bytes keeps a short final
            // chunk from adding stale buffer bytes.
            while ((length = is.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;

        } finally {
            // Closing the buffered output stream flushes its last bytes to disk, so a failure here
            // is rethrown as a failed copy.
            try {
                if (is != null)
                    is.close();
                if (out != null)
                    out.close();

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset-relative path built from the photo_files array, the same
     * prefix the adapter uses for thumbnails.
     */
    private String getAssetPath(final int position) {
        String path = "";
        final Resources res = getResources();
        final String[] photoFiles = res.getStringArray(R.array.Gallery199416_photo_files);

        // The position comes from a menu item id or pendingPosition and indexes straight into the
        // array.
        String name = photoFiles[position];
        if (name != "") {
            path = "Gallery199416/gallery_960018_702609_199416/" + name;
        }

        return path;
    }

    /**
     * Sets the user's wallpaper.
     */
    private void setAsWallpaper(final int position) {
        // The direct stream write is used only on builds before Gingerbread that also lack bitmap
        // support; the else branch copies the file and hands it to another app.
        if (wallpaperEnabled) {
            // Before Gingerbread, without bitmap support, set the wallpaper directly through WallpaperManager
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperSupport.isBitmapSetSupported()) {
                // Rely on Android: set wallpaper using WallpaperManager
                String path = getAssetPath(position);
                if (path != "") {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast that follows is
                        // shown as this app's success.
                        wallpaperSetPending = true;
                        InputStream resource = getResources().getAssets().open(path);
                        WallpaperManager.getInstance(this).setStream(resource);
                        resource.close();

                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String path = getAssetPath(position);
                if (path != "") {
                    // wallpaperEnabled is true inside this branch, so the copy is always named
                    // "wallpaper" plus the asset's suffix.
                    Uri uri = copyAssetToPictures(position, wallpaperEnabled);
                    File file = new File(uri.getPath());

                    String absolutePath = file.getAbsolutePath();

                    Cursor cur = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { BaseColumns._ID }, "_data=? ",
                            new String[] { absolutePath }, null);

                    // Set path to content:// URI
                    if (cur != null && cur.moveToFirst()) {
                        int columnIndex = cur.getColumnIndex(BaseColumns._ID);
                        int imageId = cur.getInt(columnIndex);
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if (file.exists()) {
                        // The media scan runs asynchronously and may not have added a row yet, so
                        // when the file exists a row is inserted directly.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);

                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        uri = null;
                    }
                    if (cur != null)
                        cur.close();

                    if (uri != null) {
                        // ACTION_ATTACH_DATA with an image type opens the system "set as" picker,
                        // where wallpaper handlers are offered.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Set flag to give temporary permission to external app to use URI you're passing along
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        String chooserText = getString(R.string.set_as_chooser_title);
                        Intent chooserIntent = Intent.createChooser(intent, chooserText);
                        // NEW_TASK lets the chosen app start in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Without a handler, open the wallpaper settings or set the wallpaper directly.
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // Without a handler, the wallpaper settings screen is opened when
                            // WallpaperSupport allows it; otherwise the asset is written directly
                            // as in the older-build branch.
                            if (WallpaperSupport.canOpenSettings()) {
                                WallpaperSupport.openSettings(this);

                            } else {
                                try {
                                    if (path != "") {
                                        try {
                                            // Same flag rule as above: set before writing, cleared
                                            // if the write fails.
                                            wallpaperSetPending = true;
                                            InputStream resource = getResources().getAssets().open(path);
                                            WallpaperManager.getInstance(this).setStream(resource);
                                            resource.close();

                                        } catch (IOException ioe) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These lifecycle and menu overrides only delegate to AndromoActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the pair must stay balanced, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, intentFilter);

        if(this.columnHint == GridView.AUTO_FIT) {
            this.columnHint = ColumnHelper.getColumnHint(this);
        }

        this.initializeViews();

        this.recyclerView = this.findViewById(R.id.recycler);

        if (this.recyclerView != null) {
            
            WindowManager wm = 
                    (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            
            // The estimate is a third of the shorter side; on 1080x1920 it is min(360, 640) = 360,
            // giving 1080 / 360 = 3 columns.
            int estimatedThumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / estimatedThumbnailSize;
            // Integer division rounds down, so the count is rounded up when a remainder exists: on
            // 1920x1080 the estimate is 360, and 1920 / 360 = 5 becomes 6 because 5 < 5.33.
            if(this.columnCount < ((double)display.getWidth() / estimatedThumbnailSize)) {
                this.columnCount++;
            }
            // Dividing the width by the column count makes the cells fill the row: 1920 / 6 = 320
            // and 1080 / 3 = 360 pixels.
            this.thumbnailSize = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            
            switch(this.layoutType) {
                case 1:
                this.layoutManager = 
                            new GridLayoutManager(this, this.columnCount);
                break;
                
                default:
                case 0:
                this.layoutManager = new LinearLayoutManager(this);
                break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
    
            this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);
            
            if(this.layoutType == 1) {
                // Spacing is added only to the grid layout.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));    
            }
    
            this.recyclerView.setAdapter(this.adapter);
        }

        AdManager.attachBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                            final String[] permissions, final int[] grantResults)
    {
        // Code 2 is the storage request made from the wallpaper action; other codes go to the
        // superclass.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted
                    setAsWallpaper(pendingPosition);
                }
                // Returns so the superclass does not also handle code 2.
                return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
