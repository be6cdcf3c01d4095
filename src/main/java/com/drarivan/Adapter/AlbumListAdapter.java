/*
 * Builds a vertical list of album sections, each with a title, a select-all/cancel-all button and
 * an embedded GridView of that section's files. Each bind creates a new AlbumGridAdapter with cell
 * sizes derived from the row width. It also gives the grid an explicit pixel height, so the grid's
 * whole content fits inside its list row. The current Model, set together with the listener in
 * setInterface, decides both whether the section button shows and which listener callback a grid
 * tap goes to. The section index travels in the tags of the button and the grid, which getView
 * rewrites on every bind.
 */
package com.drarivan.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.lgp2plib.R;
import com.drarivan.myView.lgLc;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private static final String TAG = "MoreListAdapter";

    private Context Ctx = null;
    private List<AlbumListItem> mItemList = null;
    private LayoutInflater inflater;
    /**
     * handH is the height of a section header band, 8% of the row width, and the grid starts just
     * below it.
     */
    private float width = 0, handH = 0;
    private AlbumListAdapterInterface Interface = null;

    private Model mModel = Model.Click;
    public enum Model{
        Null,
        Click,
        Select
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag holds the section position, written in getView before this listener is attached,
        // so the unboxing cast finds an Integer.
        int AParent = (int)parent.getTag();

        // In Model.Null, and whenever the list or listener is missing, taps are ignored.
        if(null != mItemList && null != Interface){
            if(mModel == Model.Click) {
                Interface.OnAlbumListAdapterItemClick(this, mItemList, AParent, position);
            } else if(mModel == Model.Select) {
                Interface.OnAlbumListAdapterItemSelected(this, mItemList, AParent, position);
            }
        }
    }

    /**
     * section is the position in this list; itemPos is the position inside that section's grid.
     */
    public interface AlbumListAdapterInterface{
        void OnAlbumListAdapterItemClick(AlbumListAdapter adapter, List<AlbumListItem> list, int section, int itemPos);
        void OnAlbumListAdapterItemSelected(AlbumListAdapter adapter, List<AlbumListItem> list, int section, int itemPos);
        void OnAlbumListAdapterEditBtnClick(AlbumListAdapter adapter, List<AlbumListItem> list, int section);
    }

    public AlbumListAdapter(Context context, List<AlbumListItem> list, float width){
        Ctx = context;
        inflater = LayoutInflater.from(context);
        this.mItemList = list;
        this.width = width;
        // For a width of 1000px, handH is 80px.
        handH = this.width * 0.08f;
    }
    public Model getModel() {
        return mModel;
    }
    /**
     * The mode only reaches the grid adapters on their next bind, so existing rows change after a
     * rebind or an updataView.
     */
    public void setInterface(AlbumListAdapterInterface interface_, Model state) {
        this.Interface = interface_;
        mModel = state;
    }
    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList == null ? 0 : mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolde holder = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.alubm_list_item, null);
            holder = new ViewHolde();

            holder.SectionText = (TextView) view.findViewById(R.id.MoreSectionText);
            holder.SectionBtn = (TextView) view.findViewById(R.id.MoreSectionBtn);
            holder.GridView = (GridView) view.findViewById(R.id.MoreGridView);

            view.setTag(holder);

            float offsetX = 0;
            float offsetY = width*0.02f;
            float ItemSizeW = width - offsetX*2;
            // With width 1000: offsetY is 20, ItemSizeH is 60, ButW is 160, and both header texts
            // are 30px.
            float ItemSizeH = handH - offsetY;
            float ButW = handH * 2;
            // WRAP_CONTENT (-2) survives the float parameter and the int cast unchanged, so the
            // row still wraps its content.
            setViewALLayout(0,0,width,AbsListView.LayoutParams.WRAP_CONTENT, view);
            setViewFLayout(offsetX,offsetY,ItemSizeW,ItemSizeH, holder.SectionText);
            setViewFLayout(width-ButW,offsetY,ButW,ItemSizeH, holder.SectionBtn);
            // This grid height is only a start value; SetItemView replaces it with the computed
            // height on every bind.
            setViewFLayout(0,handH,width,AbsListView.LayoutParams.WRAP_CONTENT, holder.GridView);
            holder.SectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ItemSizeH/2);
            holder.SectionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,ItemSizeH/2);

            // One listener serves every row; it tells sections apart by the tag set below.
            holder.SectionBtn.setOnClickListener(onSectionBtnClick);
        } else {
            view = convertView;
            holder = (ViewHolde) view.getTag();
        }

        // Tags are rewritten on each bind because a recycled row may now represent a different
        // section.
        holder.SectionBtn.setTag(position);
        holder.GridView.setTag(position);
        SetItemView(position,holder);

        return view;
    }
    private void SetItemView(int position,ViewHolde itemView){
        AlbumListItem item = mItemList.get(position);
        if(item == null) return;

        // An empty section counts as all selected, so its button reads cancel-all.
        boolean bIsSelAll = bListIsSelAll(item.FileList);
        itemView.SectionBtn.setText( lgLc.Str(Ctx,(bIsSelAll)?R.string.AlbumBtn_AllCancel:R.string.AlbumBtn_AllChoice) );
        itemView.SectionBtn.setVisibility((mModel == Model.Select)?View.VISIBLE:View.GONE);

        float DlgNameW = width;
        float DlgOffestX = DlgNameW*0.02f;
        // For width 1000: DlgOffestX is 20, ItemW is (1000-40)/3 = 320, and ItemH is 224.
        float ItemW = (DlgNameW - DlgOffestX*2)/3;
        float ItemH = ItemW*0.7f;

        // ColSum counts grid rows, three cells per row: 7 files give 3 rows, so GridH is 3*224 +
        // 2*20 = 712.
        int ColSum = (int) Math.ceil(item.FileList.size() / 3d);
        float GridH = 0;
        if(ColSum > 0){
            GridH =  (ColSum)*ItemH + (ColSum-1)*DlgOffestX;
        }
        // An empty section gets a zero-height grid.
        setViewFLayout(0,handH,DlgNameW,GridH, itemView.GridView);

        // A new grid adapter is built on each bind, so its cell size and mode always match the
        // current width and model.
        AlbumGridAdapter cla = new AlbumGridAdapter(Ctx,item.FileList,ItemW,ItemH, mModel);
        itemView.GridView.setHorizontalSpacing((int)DlgOffestX);
        itemView.GridView.setVerticalSpacing((int)DlgOffestX);
        itemView.GridView.setAdapter(cla);
        // This adapter handles taps for every section's grid and routes them through onItemClick.
        itemView.GridView.setOnItemClickListener(this);

        itemView.SectionText.setText(item.Title);
    }

    private void setViewALLayout(float Posx,float Posy, float SizeX, float SizeY, View view){
        AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams((int)SizeX, (int)SizeY);
        view.setLayoutParams(linearParams);
    }
    private void setViewFLayout(float Posx,float Posy, float SizeX,float SizeY,View view){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)SizeX, (int)SizeY);
        layoutParams.setMargins((int)Posx,(int)Posy,0,0);
        view.setLayoutParams(layoutParams);
    }
    private void setRadius(int Color,float radius,View view){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color);   // 颜色
        gradientDrawable.setCornerRadius(radius);   // 圆角半径
        view.setBackground(gradientDrawable);
    }
    private float refitText(String text){
        float width = 0;//文字宽度（像素）
        if(text != null && !text.equals("") && text.length() > 0){
            Paint textviewPaint = new Paint();
            Rect textviewRect=new Rect();
            textviewPaint.getTextBounds(text,0,1, textviewRect);
            width = textviewRect.width();
        }
        return width;
    }
    static class ViewHolde {
        private TextView SectionText;
        private TextView SectionBtn;
        private GridView GridView;
    }

    public void updataView(int position,ListView listview) {
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();

        //如果当前可以显示
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            ViewHolde view = (ViewHolde) listview.getChildAt(position
                    - firstVisiblePosition).getTag();
            SetItemView(position,view);
        }
    }

    /**
     * Returns false for a null list and true for an empty one, because the loop never runs; any
     * unselected file returns false.
     */
    public boolean bListIsSelAll(List<AlbumListItem.lgFile> list){
        if(list == null) return false;
        for(AlbumListItem.lgFile iFile: list){
            if(iFile.IsSel == false) return false;
        }
        return true;
    }

    View.OnClickListener onSectionBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the section position written in getView.
            int id = (int)v.getTag();

            if(Interface != null && mItemList != null){
                Interface.OnAlbumListAdapterEditBtnClick(AlbumListAdapter.this,mItemList,id);
            }

            Log.d(TAG,"按钮 Section:"+ id);
        }
    };
}
