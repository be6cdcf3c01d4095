/*
 * Backs a ListView of message entries, drawing each lgMsgInFo as a rounded white card. The item
 * sets the card's time, description, arrow or checkbox and opacity. All child geometry is computed
 * in pixels from the width given to the constructor and is applied once, when a row is first
 * inflated. SetItemView refills the contents on every bind and is shared by getView and
 * updataView, so one changed item can be redrawn alone. The caller sets the list and mode and must
 * then ask the ListView to rebind.
 */
package com.drarivan.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.myView.lgLc;

import java.util.ArrayList;
import java.util.Locale;

public class MsgListAdapter extends BaseAdapter {
    private static final String TAG = "MoreListAdapter";
    private Context Ctx = null;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list itself, not a copy, so edits made to it show on the next rebind.
     */
    private ArrayList<LgP2P.lgMsgInFo> mItemList = new ArrayList<LgP2P.lgMsgInFo>();

    private float width = 0;
    private float height = 0;

    /**
     * Only Select changes the binding, swapping the arrow for a checkbox; Null and Click both show
     * the arrow.
     */
    public enum Model{Null, Click, Select}
    private Model mModel = Model.Click;

    /**
     * Row height is a fifth of the width, capped at 200 px: a width of 720 gives 144, while a
     * width of 1080 gives 216, which is capped to 200.
     */
    public MsgListAdapter(Context ctx, float Paramwidth) {
        Ctx = ctx;
        inflater = LayoutInflater.from(ctx);

        this.width = Paramwidth;
        this.height = Math.min(Paramwidth * 0.2f, 200);
    }

    public Model getModel() {
        return mModel;
    }
    public void setmModel(Model model) {
        mModel = model;
    }

    /**
     * A null argument empties the current list in place, or creates one, rather than dropping it,
     * so a list handed in earlier is cleared too. Any other argument is adopted as is. Neither
     * path notifies the ListView.
     */
    public void setList(ArrayList<LgP2P.lgMsgInFo> List) {
        if(List == null){
            if(mItemList == null){
                mItemList = new ArrayList<LgP2P.lgMsgInFo>();
            } else{
                mItemList.clear();
            }
        } else{
            mItemList = List;
        }
    }

    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return (mItemList == null || position < 0 || position >= mItemList.size() ? null : mItemList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolde holde = null;
        View view = null;
        // Geometry is set only when a new row is inflated; recycled rows keep their layout params
        // and go straight to SetItemView.
        if(v == null) {
            view = inflater.inflate(R.layout.home_msg_list_item, null);

            holde = new ViewHolde();

            holde.CardView = view.findViewById(R.id.HoemMsgCardView);
            holde.LImg = view.findViewById(R.id.HoemMsgLImg);
            holde.TText = view.findViewById(R.id.HoemMsgTText);
            holde.BText = view.findViewById(R.id.HoemMsgBText);
            holde.RImg = view.findViewById(R.id.HoemMsgRImg);
            holde.SelImg = view.findViewById(R.id.HoemMsgSelImg);

            view.setTag(holde);

            float CVWidth = width * 0.95f;
            float RImgWidth = height * 80f/140f;
            float BTWidth = CVWidth - height - RImgWidth;
            float TextHeight = height / 3f;
            float SelHeight = height / 3f;

            setViewALLayout(0, 0, width, height, view);
            // The card is centred horizontally, here with an 18 px margin on each side ((720 -
            // 684) / 2).
            setViewFLayout((width - CVWidth) / 2f, 0, CVWidth, height, holde.CardView);
            setRadius(Color.WHITE, height / 8f, holde.CardView);
            setViewFLayout(0, 0, height, height, holde.LImg);
            // The top and bottom text lines sit directly above and below the card's middle: with
            // height 144 they span 24 to 72 and 72 to 120.
            setViewFLayout(height, (height / 2f) - TextHeight, BTWidth, TextHeight, holde.TText);
            setViewFLayout(height, height / 2f, BTWidth, TextHeight, holde.BText);
            setViewFLayout(CVWidth - RImgWidth, 0, RImgWidth, height, holde.RImg);

            // Centres the checkbox square within the right strip, about 618.9 from the card's left
            // edge and (144 - 48) / 2 = 48 from its top.
            float SelX = CVWidth - RImgWidth + (RImgWidth - SelHeight) / 2f;
            setViewFLayout(SelX, (height - SelHeight) / 2f, SelHeight, SelHeight, holde.SelImg);

            holde.TText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextHeight / 2f);
            holde.BText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextHeight / 1.6f);
        } else {
            view = v;
            holde = (ViewHolde) view.getTag();
        }

        SetItemView(position, holde);
        return view;
    }

    private void setViewALLayout(float OffsetX, float OffsetY, float width, float height, View v) {
        AbsListView.LayoutParams mParams = new AbsListView.LayoutParams((int)width, (int)height);
        v.setLayoutParams(mParams);
    }

    private void setViewFLayout(float x, float y, float width, float height, View v) {
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams((int)width, (int)height);
        lParams.setMargins((int)x, (int)y, 0, 0);
        v.setLayoutParams(lParams);
    }

    private void setRadius(int color, float radius, View v) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(radius);
        v.setBackground(gd);
    }

    private float refitText(String s) {
        float width = 0;
        if(s == null || (!s.equals("")) || (s.length() <= 0)) {
            return width;
        }

        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.getTextBounds(s, 0, 1, bounds);

        width = bounds.width();
        return width;
    }

    private void SetItemView(int position, ViewHolde holde){
        // Guards against a stale position, since updataView may pass an index that is no longer in
        // the list.
        if (mItemList == null || position < 0 || position >= mItemList.size()) {
            return;
        }

        LgP2P.lgMsgInFo xItem = mItemList.get(position);
        if (xItem == null) return;

        String time = xItem.getTimeStr();
        holde.TText.setText(time);

        String strBText = "";
        // message type 4: low battery push
        if(xItem.FType == 4) {
            strBText = lgLc.Str(Ctx, R.string.PushTitle_LowElectricity);
        } else {
            // Other types show a label followed by whether a recording exists, formatted as "label
            // (record state)".
            String returnText = lgLc.Str(Ctx,
                    xItem.hasRec() ? R.string.HMsg_HasRecord : R.string.HMsg_NoRecord);
            strBText = String.format(Locale.ENGLISH, "%s (%s)",
                    lgLc.Str(Ctx, R.string.HMsg_ItemBtext), returnText);
        }
        holde.BText.setText(strBText);

        if(mModel == Model.Select) {
            holde.RImg.setVisibility(View.GONE);
            holde.SelImg.setVisibility(View.VISIBLE);
            holde.SelImg.setBackgroundResource(xItem.IsSel ?
                    R.mipmap.playback_select_checked : R.mipmap.playback_select_default);
        } else {
            holde.RImg.setVisibility(View.VISIBLE);
            holde.SelImg.setVisibility(View.GONE);
        }

        // Entries not flagged new are drawn faded at 40% opacity.
        holde.CardView.setAlpha(xItem.IsNew ? 1f : 0.4f);
    }

    /**
     * Redraws one row in place without rebuilding the list. Rows outside the visible range are
     * skipped because getView binds them when they are scrolled in.
     */
    public void updataView(int position, ListView listView) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return;
        }

        // Child views are indexed from the first visible row, so position minus
        // firstVisiblePosition finds the on-screen row.
        View view = listView.getChildAt(position - firstVisiblePosition);
        ViewHolde holde = (ViewHolde) view.getTag();
        SetItemView(position, holde);
    }

    /**
     * Caches the row's child views in its tag so rebinding avoids repeated findViewById calls.
     */
    static class ViewHolde {
        private FrameLayout CardView;
        private ImageView LImg;
        private TextView TText;
        private TextView BText;
        private ImageView RImg;
        private ImageView SelImg;
    }
}
