// Stand-in for the phone's OpenGL ES 2.0 support, which lgEyeView needs (see the class comment).
package com.drarivan.lgp2plib;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Stands in for the phone's OpenGL ES 2.0, which the fisheye view lgEyeView needs: the device
 * configuration reports GL ES 2.0 where it names no version. Without it lgEyeView sets no
 * renderer, and GLSurfaceView.getRenderMode fails on its first redraw request. No GL surface is
 * ever created here, so the renderer is never called.
 */
@Implements(ActivityManager.class)
public class ShadowGlesActivityManager extends ShadowActivityManager {

    @Implementation
    @Override
    protected ConfigurationInfo getDeviceConfigurationInfo() {
        ConfigurationInfo info = super.getDeviceConfigurationInfo();
        if (info.reqGlEsVersion == 0) info.reqGlEsVersion = 0x20000;
        return info;
    }
}
