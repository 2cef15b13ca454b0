/*
 * Shows one photo full-screen. It reads the position from the intent and builds the asset path
 * from the photo list resource. The image is shown at once from the loader's cache, or later
 * through the callback, while the view's tag marks the path still awaited.
 */
package com.meldeNex.rsparkleD;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the photo at the "index_position" that Gallery199416 passes, filling the screen.
 */
public class Gallery199416_Content extends AppCompatActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        setContentView(photo);

        // A missing extra gives 0, the first photo; a position past the end of the array throws.
        int position = getIntent().getIntExtra("index_position", 0);
        // The same asset folder as Gallery199416.getAssetPath.
        String path = "Gallery199416/gallery_960018_702609_199416/"
                + getResources().getStringArray(R.array.Gallery199416_photo_files)[position];
        // The tag has to be set before loading, because the callback draws only while the tag
        // still equals this path.
        photo.setTag(path);
        BitmapDrawable image = ImageLoader.getInstance(this).loadDrawable(path, new ImageLoadCallback(photo, path));
        if (image != null) {
            photo.setImageDrawable(image);
            photo.setTag(null);
        }
    }
}
