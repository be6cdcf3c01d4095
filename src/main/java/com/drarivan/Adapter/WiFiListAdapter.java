/*
 * Lists Wi-Fi networks by SSID, one row per lgWiFiNode, with a right-hand icon and a divider line
 * under every row except the last. Row geometry comes from the width and height given at
 * construction and is applied once per inflated row. getView refreshes the divider and text on
 * each bind, and updataView can refresh one visible row's text in place.
 */
package com.drarivan.Adapter;

import android.content.Context;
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

import java.util.List;

public class WiFiListAdapter extends BaseAdapter {
    private Context Ctx = null;
    private LayoutInflater inflater = null;
    /**
     * Held directly and must be non-null, since getCount and getItem read it unchecked.
     */
    private List<LgP2P.lgWiFiNode> mItemList = null;

    private float width = 0;
    private float height = 0;

    public WiFiListAdapter(Context ctx, List<LgP2P.lgWiFiNode> List, float Paramwidth, float Paramheight) {
        Ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        this.mItemList = List;

        this.width = Paramwidth;
        this.height = Paramheight;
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
            view = inflater.inflate(R.layout.wifi_list_adapter, null);

            holde = new ViewHolde();

            holde.Name = view.findViewById(R.id.Text);
            holde.Img = view.findViewById(R.id.RImg);
            holde.Line = view.findViewById(R.id.Line);

            view.setTag(holde);

            // Sets both the side margin and the icon width. With height 140 this is 80 px, so with
            // width 1000 the name spans 80 to 920 and the icon 920 to 1000.
            float RIGHT = height * 80f/140f;

            setViewALLayout(0, 0, width, height, view);
            setViewFLayout(RIGHT, 0, width - 2f * RIGHT, height, holde.Name);
            setViewFLayout(width - RIGHT, 0, RIGHT, height, holde.Img);
            // The divider is 2 px tall at the bottom of the row, starting at the left margin and
            // running to the right edge.
            setViewFLayout(RIGHT, height-2f, width - RIGHT, 2f, holde.Line);

            // Name text is a third of the row height, about 46.7 px for a 140 px row.
            holde.Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3f);
        } else {
            view = v;
            holde = (ViewHolde) view.getTag();
        }

        // Set on every bind because a recycled row can move to or from the last position.
        holde.Line.setVisibility(position == mItemList.size()-1 ? View.GONE : View.VISIBLE);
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
        LgP2P.lgWiFiNode xItem = mItemList.get(position);
        if (xItem == null) return;

        holde.Name.setText(xItem.SSID);
    }

    /**
     * Refreshes only the SSID of a visible row; the divider is not recalculated here.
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
     * Child views cached in the row tag.
     */
    static class ViewHolde {
        private TextView Name;
        private ImageView Img;
        private FrameLayout Line;
    }
}
