package com.meldeNex.rsparkleD;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is a service and is not rebuilt here: it serves no ad and
 * leaves the banner container empty and hidden.
 */
public final class AdManager {
    private AdManager() {
    }

    public static void attachBanner(final Activity activity, final LinearLayout container) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
