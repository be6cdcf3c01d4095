/*
 * Lists recording time slots. Each row shows a numbered title with a delete icon above start and
 * end times formatted as HH:mm. Geometry is derived from the width and height passed in and
 * applied once per inflated row; each bind then refreshes the row's tags and texts through
 * SetItemView. Taps on delete, start time or end time share one listener. It reads the row
 * position from the tapped view's tag and forwards it, with an EType, to the registered Interface,
 * which carries out the change.
 */
package com.drarivan.Adapter;

import android.content.Context;
import android.util.Log;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimmingAdapter extends BaseAdapter {
    private static final String TAG = "TimmingAdapter";

    private static final SimpleDateFormat y_sformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private static final SimpleDateFormat hmformat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    private Context Cntx = null;
    private LayoutInflater inflater;
    /**
     * Held directly and must be non-null, since getCount and getItem use it unchecked.
     */
    private List<LgP2P.lgTRecNode> mItemList;
    private Date date = new Date();

    private float width = 0;
    private float height = 0;

    /**
     * Stored and returned as is; setting it makes the list rebind all rows.
     */
    private boolean TRecEnable = true;

    public TimmingAdapter(Context context, List<LgP2P.lgTRecNode> list, float Pwidth, float Pheight) {
        inflater = LayoutInflater.from(context);

        Cntx = context;

        this.mItemList = list;

        this.width = Pwidth;
        this.height = Pheight;
    }

    public void setTRecEnable(boolean Enable) {
        TRecEnable = Enable;
        notifyDataSetChanged();
    }

    public boolean getTRecEnable() {
        return TRecEnable;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolde holde = null;
        View view = null;
        // Layout and listeners are attached only when a row is inflated; recycled rows reuse them.
        if(v == null) {
            view = inflater.inflate(R.layout.timming_list_item, null);

            holde = new ViewHolde();
            holde.Tid = view.findViewById(R.id.timming_TidText);
            holde.DelImg = view.findViewById(R.id.timming_DelImg);
            holde.TimeView = view.findViewById(R.id.timming_TimeVIew);
            holde.StartText = view.findViewById(R.id.timming_StartText);
            holde.StartTime = view.findViewById(R.id.timming_StartTime);
            holde.StartImg = view.findViewById(R.id.timming_StartImg);
            holde.Line = view.findViewById(R.id.timming_Line);
            holde.EndText = view.findViewById(R.id.timming_EndText);
            holde.EndTime = view.findViewById(R.id.timming_EndTime);
            holde.EndImg = view.findViewById(R.id.timming_EndImg);

            view.setTag(holde);

            // With height 300 and width 1000, each line is 100 tall, the side margin X is about
            // 57.1 and the time columns are about 885.7 wide.
            float allWidth = width;
            float TVHeight = height / 3f;
            float X = TVHeight * (80f / 140f);
            float TimeWidth = allWidth - (X * 2f);
            float Line2Height = 2f;

            setViewALLayout(0, 0, width, height, view);

            // In the title row, the id text is inset by a quarter line on the left and the delete
            // icon is a square at the right end.
            setViewFLayout(TVHeight/4f, 0, allWidth -TVHeight / 2f, TVHeight, holde.Tid);
            setViewFLayout(allWidth -TVHeight, 0, TVHeight, TVHeight, holde.DelImg);

            // The lower two thirds hold the start row at offset 0 and the end row at offset
            // TVHeight, one above the other.
            setViewFLayout(0, TVHeight, allWidth, TVHeight * 2f, holde.TimeView);

            setViewFLayout(X, 0, TimeWidth, TVHeight, holde.StartText);
            setViewFLayout(X, 0, TimeWidth, TVHeight, holde.StartTime);
            setViewFLayout(allWidth -X, 0, X, TVHeight, holde.StartImg);

            // A 2 px divider centred on the boundary between the start and end rows.
            setViewFLayout(X, TVHeight - 1f, allWidth -X, Line2Height, holde.Line);

            setViewFLayout(X, TVHeight, TimeWidth, TVHeight, holde.EndText);
            setViewFLayout(X, TVHeight, TimeWidth, TVHeight, holde.EndTime);
            setViewFLayout(allWidth -X, TVHeight, X, TVHeight, holde.EndImg);

            // Text is a third of the line height, about 33.3 px for a 100 px line.
            holde.Tid.setTextSize(TypedValue.COMPLEX_UNIT_PX, TVHeight / 3f);
            holde.StartText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TVHeight / 3f);
            holde.StartTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, TVHeight / 3f);
            holde.EndText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TVHeight / 3f);
            holde.EndTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, TVHeight / 3f);

            holde.DelImg.setOnClickListener(devAptBtnClick);
            holde.StartTime.setOnClickListener(devAptBtnClick);
            holde.EndTime.setOnClickListener(devAptBtnClick);
        } else {
            view = v;
            holde = (ViewHolde) view.getTag();
        }

        // Tags are rewritten on every bind because a recycled row may now show a different
        // position, and the click listener reads its position from these tags.
        holde.DelImg.setTag(position);
        holde.StartTime.setTag(position);
        holde.EndTime.setTag(position);

        SetItemView(position, holde);
        return view;
    }

    private void setViewALLayout(float OffsetX, float OffsetY, float width, float height, View v) {
        AbsListView.LayoutParams mParams = new AbsListView.LayoutParams((int)width, (int)height);
        v.setLayoutParams(mParams);
    }

    public static void setViewFLayout(float x, float y, float width, float height, View v) {
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams((int)width, (int)height);
        lParams.setMargins((int)x, (int)y, 0, 0);
        v.setLayoutParams(lParams);
    }

    private void SetItemView(int position, ViewHolde holde){
        LgP2P.lgTRecNode xItem = mItemList.get(position);
        // Rewrites the item's TimeId from its list index, so ids follow the current order. Because
        // of the byte mask, positions wrap at 256.
        xItem.TimeId = (byte)(position & 0xFF);

        // The slot number is shown one-based, so position 0 displays as 1.
        holde.Tid.setText(String.format(Locale.ENGLISH,
                lgLc.Str(Cntx, R.string.SetUpLText_RecTimmingId), position + 1));

        // Converts seconds to hours and minutes within a day. 3725 s gives 1 h and 62 % 60 = 2
        // min, shown as "01:02"; 90000 s wraps to hour 25 % 24 = 1, shown as "01:00".
        String str = String.format(Locale.ENGLISH,
                "%02d:%02d", xItem.StartTimeS / 3600L % 24L, xItem.StartTimeS / 60L % 60L);
        holde.StartTime.setText(str);

        str = String.format(Locale.ENGLISH,
                "%02d:%02d", xItem.EndTimeS / 3600L % 24L, xItem.EndTimeS / 60L % 60L);
        holde.EndTime.setText(str);
    }

    /**
     * Refreshes a single visible row in place; rows not on screen are left for getView.
     */
    public void updataView(int position, ListView listView) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (position < firstVisiblePosition || position > lastVisiblePosition) {
            return;
        }

        View view = listView.getChildAt(position - firstVisiblePosition);
        ViewHolde holde = (ViewHolde) view.getTag();
        SetItemView(position, holde);
    }

    /**
     * Callback that receives which row was tapped and which control, so the owner performs the
     * delete or time change.
     */
    public interface TimmingAdapterInterface {
        void onTimmingAdapterItemClick(TimmingAdapter v, int i, EType type);
    }

    public enum EType{Null, Delete, Start, End};

    public TimmingAdapterInterface Interface = null;

    /**
     * Shared by all rows. It ignores positions no longer in range, such as a tap on a row whose
     * item was removed before rebinding.
     */
    View.OnClickListener devAptBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Casting the tag relies on getView having already stored an Integer in it.
            int position = (int) v.getTag();
            if(position < 0 || position >= mItemList.size()) return;

            int id = v.getId();
            if (id == R.id.timming_DelImg) {//删除按钮
                Log.d(TAG, "onClick: 删除按钮:" + position);
                if (Interface != null) Interface.onTimmingAdapterItemClick(TimmingAdapter.this, position, EType.Delete);
            } else if (id == R.id.timming_EndTime) {//结束时间
                Log.d(TAG, "onClick: 结束按钮:" + position);
                if (Interface != null) Interface.onTimmingAdapterItemClick(TimmingAdapter.this, position, EType.End);
            } else if (id == R.id.timming_StartTime) {//开始运行时间
                Log.d(TAG, "onClick: 开始按钮:" + position);
                if (Interface != null) Interface.onTimmingAdapterItemClick(TimmingAdapter.this, position, EType.Start);
            }
        }
    };

    /**
     * Child views cached in the row tag.
     */
    static class ViewHolde {
        private TextView Tid;
        private ImageView DelImg;

        private FrameLayout TimeView;
        private TextView StartText;
        private TextView StartTime;
        private ImageView StartImg;
        private FrameLayout Line;
        private TextView EndText;
        private TextView EndTime;
        private ImageView EndImg;
    }
}
