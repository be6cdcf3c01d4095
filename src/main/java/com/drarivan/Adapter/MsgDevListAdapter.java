/*
 * Lists LgP2P devices in a ListView as single-line rows. Each row shows the device's name, or its
 * Did when the name is null or empty. Rows are height pixels tall (120 by default) and are sized
 * when inflated, so changing the public width or height later affects only newly inflated rows.
 * SetItemView dims the text and makes it clickable when the connection state is below 2, and
 * colors the selected device's text. updataView reapplies that binding to one visible row in
 * place.
 */
package com.drarivan.Adapter;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;

import java.util.List;

public class MsgDevListAdapter extends BaseAdapter {
    private static final String TAG = "MoreListAdapter";
    private Context Ctx = null;
    private LayoutInflater inflater;
    private List<LgP2P> mItemList = null;
    /**
     * Public so the owner can set the row size; it is read only when a row is first inflated.
     */
    public float width = 0, height = 120;
    public MsgDevListAdapter(Context context, List<LgP2P> ItemList, float width){
        this.Ctx = context;
        this.inflater = LayoutInflater.from(context);
        this.mItemList = ItemList;
        this.width = width;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolde holde =null;
        View view = convertView;
        if(view == null){
            view = inflater.inflate(R.layout.home_msg_dev_list_item, null);
            holde = new ViewHolde();
            holde.DidText= (TextView) view.findViewById(R.id.HoemMsgDevDidText);
            view.setTag(holde);

            setViewALLayout(0, 0, width,  height, view);
            setViewFLayout(0, 0, width,  height, holde.DidText);
            // Side padding is a fifth of the row height and text size a third, which is 24px and
            // 40px at the default 120.
            holde.DidText.setPadding((int) (height / 5), 0, (int) (height / 5), 0);
            holde.DidText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
        }else
            holde = (ViewHolde) view.getTag();

        // The position tag is refreshed on every bind, since a recycled row may have shown another
        // device.
        holde.DidText.setTag(position);
        SetItemView(position, holde);
        return view;
    }

    static class ViewHolde{
        private TextView DidText;
    }


    private void setViewALLayout(float left, float top, float Width, float Height,View view){
        AbsListView.LayoutParams alp = new AbsListView.LayoutParams((int)Width,  (int)Height);
        view.setLayoutParams(alp);
    }
    private void setViewFLayout(float left, float top, float width, float height,View view){
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)width, (int)height);
        lp.setMargins((int)left,(int)top, 0,0);
        view.setLayoutParams(lp);
    }

    private void setRadius(int color, float CornerRadius , View view){
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setColor(color);
        myGrad.setCornerRadius(CornerRadius);
        view.setBackground(myGrad);
    }


    private float refitText(String text){
        if(!(text != null && text.equals("") && text.length() > 0))return 0;
        Paint textW = new  Paint();
        Rect rect = new  Rect();
        textW.getTextBounds(text, 0, 1, rect);
        return rect.width();
    }

    private void SetItemView(final int position, ViewHolde holde){
        LgP2P item = mItemList.get(position);
        if(item == null)return;

        String str = (item.Name == null || item.Name.equals("") ? item.Did:item.Name);
        holde.DidText.setText(str);

        // A CntState of 2 or more counts as connected: full opacity, not clickable. Lower states
        // are drawn at 40% opacity and made clickable, so the TextView takes the touch itself
        // instead of the list's item click.
        boolean IsConnect = (item.CntState() >= 2 ? true:false);
        holde.DidText.setClickable(!IsConnect);
        holde.DidText.setAlpha(IsConnect == true? 1.0f:0.4f);
        // The selected device's text uses the accent color; all others are white.
        holde.DidText.setTextColor(item.IsSel == true? 0xff48d9b2:0xffffffff);
    }


    /**
     * Does the same in-place rebind as MoreListAdapter.updataView: off-screen indexes are ignored,
     * and the child index is counted from the first visible row.
     */
    public void updataView(int indexs,ListView listView) {
        int visibleFirstPosi = listView.getFirstVisiblePosition();
        int visibleLastPosi = listView.getLastVisiblePosition();

        if (indexs >= visibleFirstPosi && indexs <= visibleLastPosi) {            View view = listView.getChildAt(indexs-visibleFirstPosi);
            ViewHolde holde = (MsgDevListAdapter.ViewHolde) view.getTag();
            SetItemView(indexs, holde);
        }
    }
}
