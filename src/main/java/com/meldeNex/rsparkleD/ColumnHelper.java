package com.meldeNex.rsparkleD;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Suggests a grid column count for the screen.
 */
final class ColumnHelper {
    // The narrowest column, in dp, that still shows a photo well.
    private static final int MIN_COLUMN_DP = 120;

    private ColumnHelper() {
    }

    static int getColumnHint(final Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(1, (int) (metrics.widthPixels / metrics.density) / MIN_COLUMN_DP);
    }
}
