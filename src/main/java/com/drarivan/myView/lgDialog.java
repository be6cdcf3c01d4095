/*
 * Shows a card-style dialog inside a FrameLayout. init inflates the layout and binds both buttons,
 * and setType computes every child's position and size from the host size stored by
 * setLayoutParams. show and dismiss toggle visibility. Configuration calls only store values until
 * setType runs with a known size, so setLayoutParams replays the stored type and then hides the
 * view. Button clicks report Cancel or Commit with the request id to Interface, and getIputText
 * reads the fields back.
 */
package com.drarivan.myView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarivan.lgp2plib.R;

public class lgDialog extends FrameLayout
{
    private static final String TAG = "lgDialog";

    //-----------------------------------------------------------------------------------------------

    public enum Type
    {
        /**
         * Prompt shows a prompt text under the title; Iput1, Iput2 and Iput3 show one, two or
         * three input fields, and the card grows one row per field.
         */
        Prompt, Iput1, Iput2, Iput3
    }

    public enum Even
    {
        /**
         * Null is only the unset value inside the click listener; callbacks receive Cancel or
         * Commit.
         */
        Null,  Cancel, Commit
    }

    public interface lgDialogInterface
    {
        /**
         * mID is the id given to show or setType for the request that was open when the button was
         * pressed.
         */
        public void lgDialogCallback(lgDialog mDialog, Even mEven, int mID);
    }

    //-----------------------------------------------------------------------------------------------

    private int mID = -1;
    /**
     * With mID and the text fields below, these hold the last values passed to setType, so
     * setLayoutParams can redo the layout with them.
     */
    private Type mType = Type.Prompt;

    // 设置与回调
    public lgDialogInterface Interface = null;

    // 视图大小
    private lgSize mSize = new lgSize();

    // 上下文
    private Context Cntx = null;

    // 视图
    private View mMainView = null;
    private FrameLayout mCardView = null;
    private TextView TitleText = null,
            PromptText = null;
    private lgInputView lgIpEdit0 = null,
                        lgIpEdit1 = null,
                        lgIpEdit2 = null;
    private View BotmLine = null,
                 MidLine = null;
    private TextView CancelBtn = null,
                     CommitBtn = null;

    // 按键监听
    private View.OnClickListener OnBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Even mEven = Even.Null;
            // Copied before dismiss resets mID to -1, so the callback still gets the id of the
            // request that was answered.
            int mid = mID;

            int id = view.getId();
            if (id == R.id.lgDialogCancelBtn)
            {
                mEven = Even.Cancel;
            }
            else if (id == R.id.lgDialogCommitBtn)
            {
                mEven = Even.Commit;
            }
            else
            {
                // Any other view id leaves both the dialog and the callback untouched.
                return;
            }

            // Commit keeps the dialog visible so the callback can read the inputs with getIputText
            // and call dismiss itself; Cancel closes before notifying.
            if (mEven != Even.Commit)
            {
                dismiss();
            }

            if ( Interface != null )
            {
                Interface.lgDialogCallback(lgDialog.this, mEven, mid);
            }
        }
    };

    //--------------------------------------------------------------------------------------------
    // 输入框文本与类型   默认全是文本
    private String IptText0 = null, IptText1 = null, IptText2 = null;
    /**
     * Initial texts and kinds for the three input fields, handed to the fields only at the end of
     * the full setType; dismiss clears the texts.
     */
    private lgInputView.Type IptEditT0 = lgInputView.Type.TEXT,
                             IptEditT1 = lgInputView.Type.TEXT,
                             IptEditT2 = lgInputView.Type.TEXT;

    // 自定义文本
    private String mTitle = "",
            mText = "",
            mHint1 = "",
            mHint2 = "";
    //--------------------------------------------------------------------------------------------

    // --------------------------------------------------------------------------------------------

    public lgDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public lgDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public lgDialog(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // --------------------------------------------------------------------------------------------

    private void init(Context context)
    {
        Cntx = context;

        // 视图
        mMainView = LayoutInflater.from(context).inflate(R.layout.lg_dialog, this, true);
        mCardView = (FrameLayout)mMainView.findViewById(R.id.lgDialogCardView);
        TitleText = (TextView)mMainView.findViewById(R.id.lgDialogTieleText);
        PromptText = (TextView)mMainView.findViewById(R.id.lgDialogPromptText);
        lgIpEdit0 = (lgInputView)mMainView.findViewById(R.id.lgDialogIputView0);
        lgIpEdit1 = (lgInputView)mMainView.findViewById(R.id.lgDialogIputView1);
        lgIpEdit2 = (lgInputView)mMainView.findViewById(R.id.lgDialogIputView2);
        BotmLine = mMainView.findViewById(R.id.lgDialogBotmLine);
        MidLine = mMainView.findViewById(R.id.lgDialogMidLine);
        CancelBtn = (TextView)mMainView.findViewById(R.id.lgDialogCancelBtn);
        CommitBtn = (TextView)mMainView.findViewById(R.id.lgDialogCommitBtn);

        // Both buttons share one listener that tells them apart by view id.
        CancelBtn.setOnClickListener(OnBtnClickListener);
        CommitBtn.setOnClickListener(OnBtnClickListener);
    }

    /**
     * Replaces the view's background with a solid rounded rectangle; the card uses radius h/3.
     */
    private void setRadius(int color, float radius, View v)
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        v.setBackground(drawable);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);

        // 获取布局大小
        if (params.width < 0 || params.height < 0 || mMainView == null)
        {
            // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit pixel sizes are used,
            // and nothing is laid out before init has inflated the views.
            return;
        }

        // Stores the host size, replays the last setType with it, and starts hidden until show is
        // called.
        mSize.set(params.width, params.height);
        setType(mType, mID, mTitle, mText, mHint1, mHint2);
        setVisibility(View.GONE);
    }

    /**
     * Places v by top and left margins inside its FrameLayout parent, truncating the floats to
     * whole pixels.
     */
    private static void setViewFLayout(float x, float y, float w, float h, View v)
    {
        FrameLayout.LayoutParams mLayout = new FrameLayout.LayoutParams((int)w, (int)h);
        mLayout.setMargins((int)x, (int)y, 0, 0);
        v.setLayoutParams(mLayout);
    }



    //--------------------------------------------------------------------------------------------

    public int getmID()
    {
        return mID;
    }

    public String getIputText(int idx)
    {
        // An index outside 0 to 2 returns the empty string, and a null field text is also returned
        // as empty.
        String rel = "";
        switch (idx)
        {
            case 0:
                if (lgIpEdit0 != null)
                {
                    rel = lgIpEdit0.getText();
                }
                break;

            case 1:
                if (lgIpEdit1 != null)
                {
                    rel = lgIpEdit1.getText();
                }
                break;

            case 2:
                if (lgIpEdit2 != null)
                {
                    rel = lgIpEdit2.getText();
                }
                break;
        }

        rel = (rel == null ? "" : rel);
        return rel;
    }

    //--------------------------------------------------------------------------------------------

    public void setCancelText(String mCancelText)
    {
        if (CancelBtn != null)
        {
            CancelBtn.setText(mCancelText);
        }
    }

    public void setCommitText(String mCommitText)
    {
        if (CommitBtn != null)
        {
            CommitBtn.setText(mCommitText);
        }
    }

    public void setInputText(String text0)
    {
        // Only stored; the fields receive it on the next setType or show call that takes a type,
        // not on show().
        IptText0 = text0;
    }

    public void setInputText(String text0, String text1)
    {
        IptText0 = text0;
        IptText1 = text1;
    }

    public void setInputText(String text0, String text1, String text2)
    {
        IptText0 = text0;
        IptText1 = text1;
        IptText2 = text2;
    }

    /**
     * Only stored, like the input texts, until the next full setType.
     */
    public void setInputType(lgInputView.Type et0)
    {
        IptEditT0 = et0;
    }

    public void setInputType(lgInputView.Type et0, lgInputView.Type et1)
    {
        IptEditT0 = et0;
        IptEditT1 = et1;
    }

    public void setInputType(lgInputView.Type et0, lgInputView.Type et1, lgInputView.Type et2)
    {
        IptEditT0 = et0;
        IptEditT1 = et1;
        IptEditT2 = et2;
    }

    // --------------------------------------------------------------------------------------------
    public void dismiss()
    {
        // Clearing the id and preset texts means the next setType starts the fields without
        // presets unless setInputText is called again.
        mID = -1;
        IptText0 = null;
        IptText1 = null;
        IptText2 = null;

        InputMethodManager mManager = (InputMethodManager)Cntx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes any soft keyboard opened by the input fields, using this view's window token.
        mManager.hideSoftInputFromWindow(getWindowToken(), 0);

        setVisibility(View.GONE);
    }

    public void show(Type ty, int mID, String mTitle)
    {
        setType(ty, mID, mTitle, null, null, null);
        setVisibility(View.VISIBLE);
    }

    public void show(Type ty, int mID, String mTitle, String mText)
    {
        setType(ty, mID, mTitle, mText, null, null);
        setVisibility(View.VISIBLE);
    }

    public void show(Type ty, int mID, String mTitle, String mText, String mHint1)
    {
        setType(ty, mID, mTitle, mText, mHint1, null);
        setVisibility(View.VISIBLE);
    }

    public void show(Type ty, int mID, String mTitle, String mText, String mHint1, String mHint2)
    {
        setType(ty, mID, mTitle, mText, mHint1, mHint2);
        setVisibility(View.VISIBLE);
    }

    public void show()
    {
        // Reuses the layout and texts from the last setType.
        setVisibility(View.VISIBLE);
    }

    public void setType(Type ty, int mID, String mTitle)
    {
        setType(ty, mID, mTitle, null, null, null);
    }

    public void setType(Type ty, int mID, String mTitle, String mText)
    {
        setType(ty, mID, mTitle, mText, null, null);
    }

    public void setType(Type ty, int mID, String mTitle, String mText, String mHint1)
    {
        setType(ty, mID, mTitle, mText, mHint1, null);
    }

    /**
     * Stores all arguments first. Once a size is known, it hides every optional row, shows the
     * rows the type needs and sizes the card. Example for a 1080x1920 host: w = min(864, 800) =
     * 800, row height h = min(140, 120) = 120, content width 720 with a 40 inset, card left 140. A
     * Prompt card is 480 tall and centred at top 720; an Iput2 card is 480 tall at top 1920/3 -
     * 240 = 400.
     */
    public void setType(Type type, int mID, String mTitle, String mText, String mHint1, String mHint2)
    {
        mType = type;
        this.mID = mID;
        this.mTitle = mTitle;
        this.mText = mText;
        this.mHint1 = mHint1;
        this.mHint2 = mHint2;

        // 视图是否初始化
        if (mSize.w < 0 || mSize.h < 0 || mMainView == null)
        {
            // The arguments stay stored, so a later setLayoutParams applies them once it provides
            // a size.
            return;
        }

        // 布局设置
        float w, h;
        float x, y;

        x = mSize.w;
        y = mSize.h;

        // 最大占据 80% 最大800
        w = Math.min(x*0.8f, 800);

        // 目前确定最大4个组件  14% 最大120
        h = Math.min((w*0.7f)/4f, 120);

        // 内容宽度
        float _w = w*0.9f;

        float tx, tx2, ty;
        tx = (w-_w)/2f;

        PromptText.setVisibility(View.GONE);
        lgIpEdit0.setVisibility(View.GONE);
        lgIpEdit1.setVisibility(View.GONE);
        lgIpEdit2.setVisibility(View.GONE);

        // 卡片高度，h 保持为单行高度
        float cardH;
        ty = -1;
        TitleText.setText(mTitle);
        if (mType == Type.Prompt)
        {
            // The title row, two-row prompt and button row make 4h; each input type is title, its
            // fields and buttons, so 3h, 4h or 5h.
            cardH = h*4;

            // 提示文本
            PromptText.setVisibility(View.VISIBLE);
            PromptText.setText(mText);

            // Only the prompt is centred vertically; input cards keep ty at -1 and are centred on
            // the upper-third line below.
            ty = (y-cardH)/2f;
        }
        else if (mType == Type.Iput1)
        {
            cardH = h*3;

            lgIpEdit0.setVisibility(View.VISIBLE);
        }
        else if (mType == Type.Iput2)
        {
            cardH = h*4;

            lgIpEdit0.setVisibility(View.VISIBLE);
            lgIpEdit1.setVisibility(View.VISIBLE);
        }
        else if (mType == Type.Iput3)
        {
            cardH = h*5;

            lgIpEdit0.setVisibility(View.VISIBLE);
            lgIpEdit1.setVisibility(View.VISIBLE);
            lgIpEdit2.setVisibility(View.VISIBLE);
        }
        else
        {
            // Reached with a null type: the optional rows stay hidden and the card is not resized.
            return;
        }

        // 未指定纵向位置时放在上三分之一处
        if (ty < 0)
        {
            ty = y/3f - cardH/2f;
        }
        tx2 = (x-w)/2f;
        setViewFLayout(tx2, ty, w, cardH, mCardView);
        setRadius(0xFFFFFFFF, h/3f, mCardView);

        float w0, h0;
        float tw, th;

        // From here y is reused as the running top offset inside the card, starting at 0, and th
        // is the small upward overlap for rows under the title.
        th = y = 0;
        w0 = _w;
        h0 = h;
        setViewFLayout(tx, y, w0, h0, TitleText);
        y += h0;

        // Pulls the prompt up by 0.1h; after h0 becomes 2h, h0/20 gives the same 0.1h shift for
        // the input rows.
        th = h0*0.1f;
        h0 = h0*2f;
        setViewFLayout(tx, y-th, w0, h0, PromptText);
        // Hidden rows still get a layout but add nothing to y, so the visible fields stack
        // directly below the title.
        y += (PromptText.getVisibility() == View.VISIBLE ? h0 : 0);

        th = h0/20f;
        h0 = h;
        setViewFLayout(tx, y-th, w0, h0, lgIpEdit0);
        y += (lgIpEdit0.getVisibility() == View.VISIBLE ? h0 : 0);

        setViewFLayout(tx, y-th, w0, h0, lgIpEdit1);
        y += (lgIpEdit1.getVisibility() == View.VISIBLE ? h0 : 0);

        setViewFLayout(tx, y-th, w0, h0, lgIpEdit2);
        y += (lgIpEdit2.getVisibility() == View.VISIBLE ? h0 : 0);

        // 横线
        setViewFLayout(0, y-1, w, 2, BotmLine);

        // 竖线
        tw = w/2f;
        // The 2-pixel separators straddle their positions: the horizontal one sits on the top edge
        // of the button row, and the vertical one on the card's middle, where the two equal-width
        // buttons meet.
        setViewFLayout(tw-1, y, 2, h0, MidLine);

        // 按钮
        setViewFLayout(0, y, tw, h0, CancelBtn);
        setViewFLayout(tw, y, tw, h0, CommitBtn);

        // 字号（像素）
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h0/2.5f);
        // Text sizes are in pixels tied to the row height: with h = 120, title and prompt get 48
        // and the buttons 60.
        PromptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h0/2.5f);
        CancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h0/2f);
        CommitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h0/2f);

        // 输入框设置
        lgIpEdit0.setType(IptEditT0, IptText0, mText);
        // Each field gets its stored kind and preset text. The first field receives mText, the
        // same string Prompt shows as prompt text, and the others get the two hints.
        lgIpEdit1.setType(IptEditT1, IptText1, mHint1);
        lgIpEdit2.setType(IptEditT2, IptText2, mHint2);
    }

    // --------------------------------------------------------------------------------------------

    private class lgSize
    {
        /**
         * Host width and height in pixels, 0 until setLayoutParams sets them.
         */
        public float w, h;

        public lgSize()
        {
            w = h = 0;
        }

        public lgSize(int _w, int _h)
        {
            w = _w;
            h = _h;
        }

        public void set(int _w, int _h)
        {
            w = _w;
            h = _h;
        }
    }

}
