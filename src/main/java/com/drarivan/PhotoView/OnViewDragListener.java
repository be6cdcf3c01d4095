/*
 * Receives drag distances as the view is dragged.
 */
package com.drarivan.PhotoView;

public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
