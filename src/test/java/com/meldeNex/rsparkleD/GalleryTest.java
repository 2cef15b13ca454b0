/*
 * Robolectric tests that start the launcher on a 360 by 640 dp screen at extra-high density, which
 * is 720 by 1280 px. They check the thumbnail grid, the base activity's title and ad container,
 * opening a photo, the long-press menu, and sharing through the asset provider. They also cover
 * saving a photo for the wallpaper with and without the storage permission, and the
 * wallpaper-changed broadcast. Photos are compared by decoding the asset and reading pixels. After
 * every step that posts to the main thread, the main looper is idled so its effects are in place
 * before the asserts.
 */
package com.meldeNex.rsparkleD;

import static android.os.Looper.getMainLooper;
import static com.meldeNex.rsparkleD.StartApp.awaitImage;
import static com.meldeNex.rsparkleD.StartApp.awaitThumbnails;
import static com.meldeNex.rsparkleD.StartApp.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode makes BitmapFactory decode the real JPEG pixels, which the colour checks
 * need. The qualifiers fix the screen width that the column count depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryTest {
    /**
     * The asset folder of the photos. It must match the folder that the content activity and the
     * provider URIs use.
     */
    private static final String FOLDER = "Gallery199416/gallery_960018_702609_199416/";
    /**
     * Asset file names in grid order, so index i is the photo at grid position i.
     */
    private static final String[] PHOTOS = { "photo_1.jpg", "photo_2.jpg", "photo_3.jpg", "photo_4.jpg" };
    /**
     * Group ids of the long-press menu items; choose picks an item by these rather than by its
     * index.
     */
    private static final int WALLPAPER = 1;
    private static final int SHARE = 3;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Raw bytes of a photo asset. They are used to compare copied and streamed files byte for
     * byte, and to decode reference colours.
     */
    private byte[] asset(final String photo) throws IOException {
        try (InputStream in = this.app.getAssets().open(FOLDER + photo)) {
            return in.readAllBytes();
        }
    }

    /**
     * The reference colour of a photo is its top-left pixel after decoding the asset.
     */
    private int colourOf(final String photo) throws IOException {
        byte[] bytes = asset(photo);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(0, 0);
    }

    /**
     * Reads the colour a view shows at the centre of its bitmap. Comparing it with the asset's
     * top-left pixel assumes each photo has the same colour at both points.
     */
    private static int colourOf(final ImageView view) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** Long-presses the tile and returns the list of the context menu that opens. */
    private static ListView longPress(final RecyclerView grid, final int position) {
        // getChildAt counts only laid-out children. That covers every tile here, since four tiles
        // in three columns take two rows of 240 px on a 1280 px screen.
        grid.getChildAt(position).performLongClick();
        // The context menu dialog is shown through the main looper, so the looper must be idled
        // before the dialog exists.
        shadowOf(getMainLooper()).idle();
        // The latest dialog is taken to be the menu the long press just opened.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** Long-presses the tile and chooses the menu item of the group. */
    private static void choose(final RecyclerView grid, final int position, final int group) {
        ListView items = longPress(grid, position);
        // Searching by group id keeps the test independent of the order of the menu items.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getGroupId() == group) {
                shadowOf(items).performItemClick(i);
                // Idles again so the item's handler, and anything it posts, has run before the
                // caller asserts.
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item of the wanted group is in the menu.
        fail("no menu item of group " + group);
    }

    /**
     * Where the app is expected to save the wallpaper copy: a subfolder of the public Pictures
     * directory.
     */
    private static File picture(final String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Twilight Wallpapers Sparkle HD/" + name);
    }

    private void grantWritePermission() {
        // Granting through the application shadow makes the activity's own permission check pass
        // without a request.
        shadowOf(this.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // Job: the launcher shows every photo as a thumbnail in the grid.

    @Test
    public void launcherShowsEveryPhotoInTheGrid() throws Exception {
        // launch starts the manifest's launcher activity, and awaitThumbnails waits until each
        // laid-out tile has a drawable.
        RecyclerView grid = awaitThumbnails(launch());
        // All four tiles fit on screen, so the number of laid-out children equals the number of
        // photos.
        assertEquals(PHOTOS.length, grid.getChildCount());
        // 720 px wide: a third of the shorter side is 240 px, so three columns of 240.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < PHOTOS.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Each thumbnail takes the full width of its column.
            assertEquals(240, thumbnail.getLayoutParams().width);
            // Each tile must show its own photo at its own position, so tiles in the wrong order
            // fail here.
            assertEquals(colourOf(PHOTOS[i]), colourOf(thumbnail));
        }
    }

    // Jobs: the base's title, activity classes and ads.

    @Test
    public void baseSetsTitleAndHidesTheAdContainer() throws Exception {
        // The launcher is expected to be Gallery199416; otherwise the cast throws.
        Gallery199416 activity = (Gallery199416) launch();
        assertEquals(activity.getString(R.string.Gallery199416_activity_title), activity.getTitle());
        // The title is set, but the action bar is told not to show it, so the DISPLAY_SHOW_TITLE
        // bit must be clear.
        assertFalse((activity.getSupportActionBar().getDisplayOptions()
                & android.support.v7.app.ActionBar.DISPLAY_SHOW_TITLE) != 0);
        // Every name the activity lists must resolve to a class, or Class.forName throws and the
        // test fails.
        for (String name : activity.getActivityClasses())
            Class.forName(name);

        // With no ad served, the banner container must be hidden and hold no views.
        LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
    }

    // Job: a tap opens the photo.

    @Test
    public void tapOpensThatPhoto() throws Exception {
        Activity activity = launch();
        // Taps the second tile, at position 1.
        awaitThumbnails(activity).getChildAt(1).performClick();

        // Robolectric only records the start, so the test then builds the content activity itself
        // from that same intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery199416_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail this check instead of passing as 0.
        assertEquals(1, started.getIntExtra("index_position", -1));

        // setup runs create, start and resume, so onCreate has already made the image view the
        // content.
        Activity content = Robolectric.buildActivity(Gallery199416_Content.class, started).setup().get();
        ViewGroup screen = content.findViewById(android.R.id.content);
        // Waits for the picture, whether it comes from the loader's cache at once or from a decode
        // in the background.
        ImageView photo = awaitImage((ImageView) screen.getChildAt(0));
        assertEquals(colourOf(PHOTOS[1]), colourOf(photo));
    }

    // Job: the long-press menu.

    @Test
    public void longPressOffersWallpaperAndShareForThatTile() throws Exception {
        Activity activity = launch();
        // Position 2 is the third tile.
        ListView items = longPress(awaitThumbnails(activity), 2);
        // Exactly two items: one to set the wallpaper and one to share.
        assertEquals(2, items.getAdapter().getCount());
        MenuItem wallpaper = (MenuItem) items.getAdapter().getItem(0);
        MenuItem share = (MenuItem) items.getAdapter().getItem(1);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
        assertEquals(WALLPAPER, wallpaper.getGroupId());
        assertEquals(SHARE, share.getGroupId());
        // Both items carry the tile's position, 2, as their item id, which ties the menu to that
        // tile.
        assertEquals(2, wallpaper.getItemId());
        assertEquals(2, share.getItemId());
    }

    // Job: share through the app's asset provider.

    @Test
    public void shareSendsTheAssetThroughTheProvider() throws Exception {
        Activity activity = launch();
        // Chooses the share item for the third tile.
        choose(awaitThumbnails(activity), 2, SHARE);

        // Sharing starts a chooser, and the chooser's extra intent is the actual ACTION_SEND.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider's authority followed by the asset path. The provider
        // turns it back into an asset name by dropping the leading slash.
        assertEquals("content://com.meldeNex.rsparkleD.provider.FileAssetProvider/" + FOLDER + PHOTOS[2],
                stream.toString());
        // Reading through the content resolver goes through FileAssetProvider.openAssetFile, so
        // equal bytes show that the provider serves that exact asset.
        try (InputStream in = this.app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(PHOTOS[2]), in.readAllBytes());
        }
        // The type is guessed from the .jpg extension of the URI path.
        assertEquals("image/jpeg", this.app.getContentResolver().getType(stream));
    }

    @Test(expected = FileNotFoundException.class)
    public void providerRefusesAMissingAsset() throws Exception {
        // openFd fails for an asset that does not exist, and the provider rethrows the failure as
        // the FileNotFoundException this test expects.
        this.app.getContentResolver().openInputStream(
                Uri.parse("content://com.meldeNex.rsparkleD.provider.FileAssetProvider/" + FOLDER + "none.jpg"));
    }

    // Job: set as wallpaper with the permission granted.

    private void assertSetAsStartedFor(final Activity activity, final String file, final String photo)
            throws IOException {
        // The photo's bytes must be copied unchanged into the Pictures subfolder.
        assertArrayEquals(asset(photo), Files.readAllBytes(picture(file).toPath()));
        // The first broadcast must ask the media scanner to index the saved file. Callers clear
        // the broadcasts between saves so that index 0 is the latest one.
        Intent scan = shadowOf(this.app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(picture(file).getPath(), scan.getData().getPath());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(this.app.getContentResolver()).getInsertStatements();
        // The last insert is taken as the MediaStore row for the saved file, and its DATA column
        // must hold the file's path.
        ShadowContentResolver.InsertStatement row = inserts.get(inserts.size() - 1);
        assertEquals(picture(file).getPath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        // The attach intent points at a MediaStore image URI, not at the file itself.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void wallpaperCopiesThePhotoAndOffersItToSetAs() throws Exception {
        grantWritePermission();
        Activity activity = launch();
        RecyclerView grid = awaitThumbnails(activity);
        choose(grid, 1, WALLPAPER);
        assertSetAsStartedFor(activity, "wallpaper.jpg", PHOTOS[1]);

        // Clearing the broadcasts puts the second save's scan broadcast back at index 0.
        shadowOf(this.app).clearBroadcastIntents();
        choose(grid, 3, WALLPAPER);
        // A second save writes wallpaper1.jpg, so the first copy is not overwritten.
        assertSetAsStartedFor(activity, "wallpaper1.jpg", PHOTOS[3]);
    }

    @Test
    public void wallpaperUsesTheMediaStoreRowAlreadyThere() throws Exception {
        grantWritePermission();
        // Queries on the external images URI now return one row with _ID 7, so the saved file
        // appears to be indexed already.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(BaseColumns._ID));
        row.setResults(new Object[][] { { 7 } });
        shadowOf(this.app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Activity activity = launch();
        choose(awaitThumbnails(activity), 1, WALLPAPER);

        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The existing row is reused: the URI ends in /7 and no row is inserted.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", attach.getData().toString());
        assertTrue(shadowOf(this.app.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void wallpaperWithoutSetAsAppOpensTheWallpaperSettings() throws Exception {
        grantWritePermission();
        // With activity checks on, starting an intent that nothing resolves throws, and no
        // activity registered here handles ACTION_ATTACH_DATA.
        shadowOf(this.app).checkActivities(true);
        ComponentName picker = new ComponentName("android.wallpaper", "android.wallpaper.Picker");
        // Registers a wallpaper picker for ACTION_SET_WALLPAPER. The default category is needed
        // because startActivity matches implicit intents only against filters that have it.
        shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        Activity activity = launch();
        choose(awaitThumbnails(activity), 1, WALLPAPER);

        // With nothing able to take the set-as intent, the wallpaper settings are opened instead.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    // Job: set as wallpaper with the permission missing.

    @Test
    public void wallpaperAsksForThePermissionAndResumesOnlyOnAGrant() throws Exception {
        Gallery199416 activity = (Gallery199416) launch();
        // No permission is granted here, so choosing the wallpaper item must request the
        // permission instead of saving.
        choose(awaitThumbnails(activity), 2, WALLPAPER);

        ShadowActivity.PermissionsRequest request =
                shadowOf(activity).getLastRequestedPermission();
        // Request code 2 ties the later result back to the pending wallpaper save.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
        shadowOf(activity).clearNextStartedActivities();
        // An empty result, as when the request is cancelled, and a denial must both do nothing.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No file may have been written before a grant.
        assertFalse(picture("wallpaper.jpg").exists());

        // Granting through the shadow lets the app's own permission check pass when it resumes the
        // save.
        grantWritePermission();
        // A grant resumes saving the same photo, at position 2, without another choice from the
        // menu.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertSetAsStartedFor(activity, "wallpaper.jpg", PHOTOS[2]);
    }

    @Test
    public void rationaleDialogAsksForThePermissionOnlyOnOk() throws Exception {
        // Makes the activity show its rationale dialog before requesting the permission.
        shadowOf(this.app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Activity activity = launch();
        RecyclerView grid = awaitThumbnails(activity);

        choose(grid, 1, WALLPAPER);
        // The rationale is a support-library AlertDialog, unlike the framework dialog that holds
        // the context menu.
        android.support.v7.app.AlertDialog rationale =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // The negative button must drop the save without any permission request.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Choosing the item again shows the rationale again; the positive button then requests the
        // permission with code 2.
        choose(grid, 1, WALLPAPER);
        rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    // Job: the toast after a wallpaper change.

    @Test
    public void wallpaperChangeNotAskedForShowsNoToast() throws Exception {
        launch();
        // This wallpaper change was not started from the app, so the broadcast must pass without a
        // toast.
        this.app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers the broadcast to receivers on the main thread before the toast count is
        // checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
