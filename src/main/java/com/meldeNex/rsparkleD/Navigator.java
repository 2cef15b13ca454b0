/*
 * Starts the intent's activity from the given activity, adding no flags or checks.
 */
package com.meldeNex.rsparkleD;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
final class Navigator {
    private Navigator() {
    }

    static void open(final Activity from, final Intent intent) {
        from.startActivity(intent);
    }
}
