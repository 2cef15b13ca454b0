package com.meldeNex.rsparkleD;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the system offers for setting the wallpaper on this SDK level.
 */
final class WallpaperSupport {
    private WallpaperSupport() {
    }

    // WallpaperManager, which takes an image, came with Eclair.
    static boolean isBitmapSetSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    // Intent.ACTION_SET_WALLPAPER opens the system's picker on every SDK level.
    static boolean canOpenSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE;
    }

    static void openSettings(final Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
