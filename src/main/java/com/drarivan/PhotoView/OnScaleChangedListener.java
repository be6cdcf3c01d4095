package com.drarivan.PhotoView;

public interface OnScaleChangedListener {
    /**
     * A callback to receive scale changes.
     *
     * @param scaleFactor - the scale factor
     * @param focusX      - focal point on the X axis
     * @param focusY      - focal point on the Y axis
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
