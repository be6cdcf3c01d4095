package com.drarivan.myView;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows lowercase letters as uppercase. Only the display changes; the EditText keeps the text as
 * typed.
 */
public class lgAutoCase extends ReplacementTransformationMethod
{
    private static final char[] Lower = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] Upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal()
    {
        return Lower;
    }

    @Override
    protected char[] getReplacement()
    {
        return Upper;
    }
}
