// Stand-in for DisplayUtil of the QR-code library com.uuzuche.lib_zxing, which no reachable
// repository serves: the screen size ZXingLibrary stores for the scanner, and the project's
// language helpers, which hand on to com.drarivan.myView.lgLc.
package com.uuzuche.lib_zxing;

import android.content.Context;

import com.drarivan.myView.lgLc;

public class DisplayUtil {

    public static int screenWidthPx;
    public static int screenHeightPx;

    public static void InitLocaleLanguage(Context context) {
        lgLc.InitLocaleLanguage(context);
    }

    public static String Str(Context context, int id) {
        return lgLc.Str(context, id);
    }
}
