package com.meldeNex.rsparkleD;

import android.os.Build;

/**
 * Tells the devices whose system does not let apps set the wallpaper.
 */
final class DeviceCheck {
    private DeviceCheck() {
    }

    static boolean isRestricted() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
