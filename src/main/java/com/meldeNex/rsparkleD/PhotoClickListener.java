package com.meldeNex.rsparkleD;

/**
 * Receives a click on the photo at an adapter position.
 */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
