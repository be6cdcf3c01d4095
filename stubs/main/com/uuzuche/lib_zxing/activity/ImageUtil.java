// Stand-in for ImageUtil of the QR-code library com.uuzuche.lib_zxing, which no reachable
// repository serves; the project's own com.drarivan.application.ImageUtil does the work.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.net.Uri;

public class ImageUtil {

    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        return com.drarivan.application.ImageUtil.getImageAbsolutePath(context, imageUri);
    }
}
