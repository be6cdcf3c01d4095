/*
 * Binds MoreListItem rows into a ListView, each row width pixels wide and 12% of that tall. Child
 * views are sized and placed once, when a row is inflated, and are kept in a ViewHolde stored as
 * the row's tag. SetItemView then picks the left icon from the item type and sets both texts. It
 * also shows or hides the new badge and narrows RText so it stops before the badge. updataView
 * reruns that binding for one visible row in place.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.lgp2plib.R;

import java.util.List;

public class MoreListAdapter extends BaseAdapter {
    private static final String TAG = "MoreListAdapter";
    private Context Ctx = null;
    private LayoutInflater inflater;
    private List<MoreListItem> mItemList = null;
    private float width = 0, height = 0;
    public MoreListAdapter(Context context, List<MoreListItem> ItemList, float width){
        this.Ctx = context;
        this.inflater = LayoutInflater.from(context);
        this.mItemList = ItemList;
        this.width = width;
        // Row height follows width; a 1000px width gives 120px rows.
        this.height = this.width * 0.12f;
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
            view = inflater.inflate(R.layout.home_more_list_item, null);
            holde = new ViewHolde();
            holde.LImg = (ImageView)view.findViewById(R.id.HoemMoreLImg);
            holde.LText = (TextView)view.findViewById(R.id.HoemMoreLText);
            holde.RText = (TextView)view.findViewById(R.id.HoemMoreRText);
            holde.NewImg = (ImageView)view.findViewById(R.id.HoemMoreNewImg);
            holde.RImg = (ImageView)view.findViewById(R.id.HoemMoreRImg);

            view.setTag(holde);

            // The right image is 80/140 of the row height and the badge 0.814 of it. In a 120px
            // row that is about 68.6px and 97.7px, which leaves TextW at about 811.4px between the
            // square left icon and the right image.
            float RImgW = height * 80 / 140;
            float NewImgW = height * 0.814f;
            float TextW = width - height - RImgW ;
            setViewALLayout(0, 0, width,  height, view);
            setViewFLayout(0, 0, height,  height, holde.LImg);
            // LText and RText are given the same box, starting just after the square left icon.
            setViewFLayout(height, 0, TextW, height, holde.LText);
            setViewFLayout(height, 0, TextW, height, holde.RText);
            // The badge sits just left of the right image and is sized NewImgW by height.
            setViewFLayout(width - RImgW - NewImgW, 0, NewImgW, height, holde.NewImg);
            setViewFLayout(width - RImgW, 0, RImgW, height, holde.RImg);
            // Text is a third of the row height, so 40px in a 120px row.
            holde.LText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
            holde.RText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 3);
        }else
            holde = (ViewHolde) view.getTag();

        SetItemView(position, holde);
        return view;
    }

    /**
     * Caches the five child views so that rebinding needs no findViewById.
     */
    static class ViewHolde{
        private ImageView LImg;
        private TextView LText;
        private TextView RText;
        private ImageView RImg;
        private ImageView NewImg;
    }

    private void setViewALLayout(float left, float top, float Width, float Height,View view){
        // AbsListView params carry only a size, so left and top have no effect here.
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
        MoreListItem item = mItemList.get(position);
        // A null entry returns and leaves the row as it was.
        if(item == null)return;

        // CkUpdate and Null have no icon; they fall through to a transparent background.
        if(item.LImgType == MoreListItem.Type.Album){
            holde.LImg.setBackgroundResource(R.mipmap.more_icon_image);
        } else if(item.LImgType == MoreListItem.Type.Help){
            holde.LImg.setBackgroundResource(R.mipmap.more_icon_help);
        } else if(item.LImgType == MoreListItem.Type.Feedback){
            holde.LImg.setBackgroundResource(R.mipmap.more_icon_feedback);
        } else if(item.LImgType == MoreListItem.Type.About){
            holde.LImg.setBackgroundResource(R.mipmap.more_icon_on);
        }else
            holde.LImg.setBackgroundColor(0x00000000);


        holde.LText.setText(item.LText);
        holde.RText.setText(item.RText);
        holde.NewImg.setVisibility(item.IsNew == true?View.VISIBLE:View.GONE );

        float RImgW = height * 80 / 140;
        float NewImgW = height * 0.814f;
        // With the badge shown, RText loses another NewImgW of width (about 713.7px instead of
        // 811.4px on a 1000px row), so it stays clear of the badge. The else branch restores the
        // full width that a recycled row may have lost.
        float TextW = width - height - RImgW - NewImgW;
        if(item.IsNew){
            setViewFLayout(height, 0, TextW, height, holde.RText);
        }else {
            TextW = width - height - RImgW ;
            setViewFLayout(height, 0, TextW, height, holde.RText);
        }

    }


    /**
     * Rebinds a single row without notifyDataSetChanged, but only while it is on screen. The child
     * index is counted from the first visible row: with first visible 3 and index 5, it is child
     * 2.
     */
    public void updataView(int indexs,ListView listView) {
        int visibleFirstPosi = listView.getFirstVisiblePosition();
        int visibleLastPosi = listView.getLastVisiblePosition();

        if (indexs >= visibleFirstPosi && indexs <= visibleLastPosi) {            View view = listView.getChildAt(indexs-visibleFirstPosi);
            ViewHolde holde = (MoreListAdapter.ViewHolde) view.getTag();
            SetItemView(indexs, holde);
        }
    }
}
