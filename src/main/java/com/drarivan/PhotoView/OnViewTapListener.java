package com.drarivan.PhotoView;

import android.view.View;

/**
 * A callback to be invoked when the ImageView is tapped with a single
 * tap.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a ImageView.
     *
     * @param view - View the user tapped.
     * @param x    - Where the user tapped on the X axis
     * @param y    - Where the user tapped on the Y axis
     */
    void onViewTap(View view, float x, float y);
}
