/*
 * Wraps one single-line EditText that fills the frame. The EditText is built in the layout
 * constructor, so every other method can use it at once. setType switches between plain and masked
 * password entry and fills the initial text and hint; getText reads the current contents back.
 */
package com.drarivan.myView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * An input field: an EditText filling this frame. getText returns a String, so the dialogs can
 * collect the fields into a List of String.
 */
public class lgInputView extends FrameLayout
{
    // 输入类型: 文本 / 密码
    public enum Type { TEXT, PASW }

    //----------------------------------------------------------------------------

    private EditText mEditText = null;

    //----------------------------------------------------------------------------

    public lgInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Init must run here: setType and getText use mEditText without a null check.
        Init(context);
    }

    //----------------------------------------------------------------------------

    private void Init(Context context)
    {
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        addView(mEditText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // 设置输入类型, 初始文本(可为null) 与提示
    public void setType(Type type, String text, String hint)
    {
        if (type == Type.PASW)
        {
            // The password variation only works together with TYPE_CLASS_TEXT; it masks the
            // characters shown.
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        else
        {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // A null text becomes an empty one, so the field is left empty rather than showing
        // anything else.
        mEditText.setText(text == null ? "" : text);
        mEditText.setHint(hint);
    }

    // 获取输入的文本
    public String getText()
    {
        // Gives an empty string when nothing was typed.
        return mEditText.getText().toString();
    }
}
