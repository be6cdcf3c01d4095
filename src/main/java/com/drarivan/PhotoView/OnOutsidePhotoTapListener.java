package com.drarivan.PhotoView;

import android.widget.ImageView;

/**
 * A callback to be invoked when the area outside the Photo is tapped.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive taps outside the photo.
     *
     * @param view - View the user tapped.
     */
    void onOutsidePhotoTap(ImageView view);
}
