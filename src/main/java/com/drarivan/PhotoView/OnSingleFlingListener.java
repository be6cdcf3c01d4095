/*
 * Lets a caller intercept a single fling and report whether it handled it.
 */
package com.drarivan.PhotoView;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
