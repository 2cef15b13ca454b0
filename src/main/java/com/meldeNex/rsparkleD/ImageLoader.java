/*
 * Decodes images from the app's assets on a background thread and keeps every decoded bitmap by
 * its asset path. One shared instance, built from the application context, owns a single worker
 * thread, so decodes run one at a time in the order they were asked for. The cache map is read by
 * callers and written by that worker, so both lock on it. Decoded images are handed back on the
 * main thread, where the callback decides whether to draw them.
 */
package com.meldeNex.rsparkleD;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the assets on a background thread and keeps them for later calls.
 */
final class ImageLoader {
    private static ImageLoader instance;

    private final AssetManager assets;
    private final Resources resources;
    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(final Context context) {
        this.assets = context.getAssets();
        this.resources = context.getResources();
    }

    static synchronized ImageLoader getInstance(final Context context) {
        if (instance == null)
            instance = new ImageLoader(context.getApplicationContext());
        return instance;
    }

    /**
     * Returns the image at once when it is cached. Else returns null and hands it to the callback
     * on the main thread once it is decoded.
     */
    BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        synchronized (this.cache) {
            Bitmap cached = this.cache.get(assetPath);
            if (cached != null)
                return new BitmapDrawable(this.resources, cached);
        }
        // A cache miss always queues a decode, even when one for the same path is already waiting;
        // a later decode simply overwrites the cache entry.
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = assets.open(assetPath)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    // When the asset cannot be read, the callback is never called, so the view
                    // keeps its tag and gets no image.
                    e.printStackTrace();
                    return;
                }
                synchronized (cache) {
                    cache.put(assetPath, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(new BitmapDrawable(resources, bitmap));
                    }
                });
            }
        });
        return null;
    }
}
