package com.drarivan.PhotoView;

import android.widget.ImageView;

/**
 * A callback to be invoked when the Photo is tapped with a single
 * tap.
 */
public interface OnPhotoTapListener {

    /**
     * A callback to receive where the user taps on a photo.
     *
     * @param view - View the user tapped.
     * @param x    - Where the user tapped on the X axis
     * @param y    - Where the user tapped on the Y axis
     */
    void onPhotoTap(ImageView view, float x, float y);
}
