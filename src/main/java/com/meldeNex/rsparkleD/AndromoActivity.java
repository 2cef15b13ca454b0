package com.meldeNex.rsparkleD;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: sets the layout, the title and the ads through the methods a
 * subclass overrides.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether ads of a network are shown.
     */
    public static class AdHelper {
        public boolean isAdEnabled(final Context context, final String network) {
            // "none" is the network of an app that shows no ads.
            return !"none".equals(network);
        }
    }

    protected abstract boolean shouldShowTitle();

    public abstract String[] getActivityClasses();

    protected abstract String getIndexTitle();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAd();

    protected abstract void setLayoutContent();

    public void loadAds() {
    }

    protected void initializeViews() {
        setLayoutContent();
        setTitle(getActivityTitle());
        getSupportActionBar().setDisplayShowTitleEnabled(shouldShowTitle());
        if (shouldShowAd())
            loadAds();
    }
}
