/*
 * Locale helpers. IsZhLanguage compares only the language code of the JVM default locale, so any
 * Chinese region matches. InitLocaleLanguage rewrites the app's resource configuration to plain
 * Chinese, or to English for every other language. Str returns a string resource resolved against
 * that configuration.
 */
package com.drarivan.myView;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class lgLc
{
    public static final String TAG = "lgLc";

    public static boolean IsZhLanguage(Context context)
    {
        Locale mLocale = Locale.getDefault();
        return Locale.CHINESE.getLanguage().equals(mLocale.getLanguage());
    }

    public static void InitLocaleLanguage(Context context)
    {
        Resources mRe = context.getResources();
        Configuration mCfg = mRe.getConfiguration();

        if (IsZhLanguage(context))
        {
            mCfg.locale = Locale.CHINESE;
        }
        else
        {
            mCfg.locale = Locale.ENGLISH;
        }

        mRe.updateConfiguration(mCfg, mRe.getDisplayMetrics());
    }

    public static String Str(Context context, int id)
    {
        Resources mRe = context.getResources();
        return mRe.getString(id);
    }
}
