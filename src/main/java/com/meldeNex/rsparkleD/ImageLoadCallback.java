package com.meldeNex.rsparkleD;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image on its view, unless the view has been given another path meanwhile.
 */
final class ImageLoadCallback {
    private final ImageView view;
    private final String path;

    ImageLoadCallback(final ImageView inView, final String inPath) {
        this.view = inView;
        this.path = inPath;
    }

    void imageLoaded(final BitmapDrawable drawable) {
        if (this.path.equals(this.view.getTag())) {
            this.view.setImageDrawable(drawable);
            this.view.setTag(null);
        }
    }
}
