package com.drarivan.myView;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * The page's buttons force SENSOR_PORTRAIT or SENSOR_LANDSCAPE. Once the phone is physically
 * turned to the forced orientation, this gives the page back the orientation it had at creation,
 * so turning the phone rotates the page again.
 */
public class lgSensorMonitor extends OrientationEventListener
{
    private Activity mActivity = null;
    // 创建时的屏幕方向
    private int DefOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public lgSensorMonitor(Context context)
    {
        super(context);
        mActivity = (Activity) context;
        DefOrientation = mActivity.getRequestedOrientation();
    }

    /**
     * orientation is in degrees, 0 with the phone upright, 90 turned right. Within 30 degrees of
     * 0/180 counts as portrait, within 30 degrees of 90/270 as landscape.
     */
    @Override
    public void onOrientationChanged(int orientation)
    {
        if (orientation == ORIENTATION_UNKNOWN) return;
        int d = orientation % 180;
        boolean bPort = (d < 30 || d > 150);
        boolean bLand = (d > 60 && d < 120);
        int req = mActivity.getRequestedOrientation();
        if ((req == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && bPort)
                || (req == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE && bLand))
        {
            mActivity.setRequestedOrientation(DefOrientation);
        }
    }
}
