/*
 * Shows a list of selectable text options, one TextView per row, painting the selected option red
 * and the rest black. Row size and text size come from the width and height given at construction
 * and are applied once per inflated row. SetItemView fills in text and color on each bind, whether
 * called from getView or from updataView for a single visible row.
 */
package com.drarivan.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.lgp2plib.R;

import java.util.List;

public class RecChoseAdapter extends BaseAdapter {
    private Context Ctx = null;
    private LayoutInflater inflater = null;
    /**
     * Must be non-null before the list is shown, since getCount and getItem use it without a
     * check. The caller's list is held directly.
     */
    private List<RecChoseItem> mItemList = null;

    private float width = 0;
    private float height = 0;

    public RecChoseAdapter(Context ctx, List<RecChoseItem> List, float Paramwidth, float Paramheight) {
        Ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        this.mItemList = List;

        this.width = Paramwidth;
        this.height = Paramheight;
    }

    /**
     * Swaps the list reference only; the caller must notify the ListView to rebind.
     */
    public void setItemList(List<RecChoseItem> List) {
        this.mItemList = List;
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
        if(v == null) {
            view = inflater.inflate(R.layout.rec_chose_adapter_item, null);

            holde = new ViewHolde();

            holde.ItemText = view.findViewById(R.id.ItemText);

            view.setTag(holde);

            setViewALLayout(0, 0, width, height, view);
            setViewFLayout(0, 0, width, height, holde.ItemText);

            // Text is 40% of the row height, so a 100 px row gets 40 px text.
            holde.ItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2.5f);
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

    private void SetItemView(int position, ViewHolde holde){
        RecChoseItem xItem = mItemList.get(position);
        if (xItem == null) return;

        holde.ItemText.setText(xItem.str);
        // Color reflects IsSel at bind time, so after toggling IsSel, call updataView or notify
        // the list.
        holde.ItemText.setTextColor(xItem.IsSel ?  Color.RED: Color.BLACK);
    }

    /**
     * Updates a visible row in place, located by its offset from the first visible position. Rows
     * off screen are bound later by getView.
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
     * Holds the row's child view, stored in its tag for reuse.
     */
    static class ViewHolde {
        private TextView ItemText;
    }
}
