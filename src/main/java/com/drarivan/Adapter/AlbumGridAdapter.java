/*
 * Shows a list of album files as fixed-size grid cells, each with a thumbnail background, a
 * centred overlay icon and a title strip along the bottom. The constructor takes the pixel size of
 * one cell, and getView uses it to lay out a cell's children once, when the cell is inflated.
 * SetItemView binds file data to a holder on every call, whether the view is new or recycled. The
 * mode passed in chooses the overlay: a checked or unchecked mark in Select mode, otherwise a play
 * icon for REC files only. updataView rebinds a single visible row without a full refresh.
 */
package com.drarivan.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.util.ArrayList;
import java.util.List;

public class AlbumGridAdapter extends BaseAdapter {
    private static final String TAG = "MoreListAdapter";

    private Context Ctx = null;
    private List<AlbumListItem.lgFile> mItemList = new ArrayList<AlbumListItem.lgFile>();
    private LayoutInflater inflater;
    /**
     * Pixel size of one cell, fixed for the life of the adapter and applied both to the cell and,
     * in proportion, to its children.
     */
    private float width = 0,height = 0;
    private AlbumListAdapter.Model mModel = AlbumListAdapter.Model.Null;

    public AlbumGridAdapter(Context context, List<AlbumListItem.lgFile> list, float width, float height, AlbumListAdapter.Model model){
        Ctx = context;
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, so IsSel flags changed by the caller appear at the next
        // bind.
        this.mItemList = list;
        this.width = width;
        this.height = height;
        mModel = model;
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

        // Sizes are applied only on inflation; a recycled view keeps the sizes it was given when
        // created.
        if (convertView == null) {
            view = inflater.inflate(R.layout.alubm_grid_item, null);
            holder = new ViewHolde();

            holder.BgImg = (ImageView) view.findViewById(R.id.AlubmGridBgImg);
            holder.SelImg = (ImageView) view.findViewById(R.id.AlubmGridSelImg);
            holder.Title = (TextView) view.findViewById(R.id.AlubmGridTitle);

            view.setTag(holder);

            float offsetX = 0;
            float offsetY = 0;
            float ItemSizeW = width - offsetX*2;
            float ItemSizeH = height - offsetY*2;
            // Example: with height 140 and width 200, TitleH is 28, SelImgSize is 35, the overlay
            // margin is (82, 52) after truncation, and the title text is 14px.
            float TitleH = height / 5;
            float SelImgSize = height / 4;
            // The cell itself gets AbsListView params because it sits directly in the adapter
            // view; its children get FrameLayout params, where the margins act as x/y positions.
            setViewALLayout(0,0,width,height, view);
            setViewFLayout(offsetX,offsetY,ItemSizeW,ItemSizeH, holder.BgImg);
            setViewFLayout((width-SelImgSize)/2,(height-SelImgSize)/2,SelImgSize,SelImgSize, holder.SelImg);
            setViewFLayout(0,height-TitleH,width,TitleH, holder.Title);
            holder.Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,TitleH/2);

        } else {
            view = convertView;
            holder = (ViewHolde) view.getTag();
        }

        // Runs for new and recycled views alike, so every field a cell shows has to be set here on
        // each call.
        SetItemView(position,holder);
        return view;
    }

    private void setViewALLayout(float Posx,float Posy, float SizeX, float SizeY, View view){
        AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams((int)SizeX, (int)SizeY);
        view.setLayoutParams(linearParams);
    }
    private void setViewFLayout(float Posx,float Posy, float SizeX,float SizeY,View view){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)SizeX, (int)SizeY);
        // Only left and top margins are set, so (Posx, Posy) works as an absolute offset; float
        // values are truncated toward zero.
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
        private ImageView BgImg;
        private ImageView SelImg;
        private TextView Title;
    }

    private void SetItemView(int position, ViewHolde view){
        // A null entry returns early and leaves a recycled cell showing whatever it last
        // displayed.
        AlbumListItem.lgFile iFile = mItemList.get(position);
        if(iFile == null) return;

        String FilePath = iFile.getFilePath();
        // Recordings show their video thumbnail file rather than the recording path itself.
        if(iFile.Type == AlbumListItem.lgFType.REC){
            FilePath = iFile.getVideoThumb();
        }
        Bitmap bitmap = AlbumListItem.FileIsExists(FilePath) ? BitmapFactory.decodeFile(FilePath) : null;
        if(bitmap != null) {
            // Scales the image down to about 120px tall: a 720px-high image gives Scale 6 and
            // becomes 120px, while anything under 240px high gives Scale 1 and keeps its size.
            int Scale = Math.max(bitmap.getHeight() / 120,1);
            Bitmap setBitmap = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/Scale,bitmap.getHeight()/Scale, true);
            view.BgImg.setImageBitmap(setBitmap);
        } else {
            // With no readable file, the image is cleared and a placeholder background is shown in
            // its place.
            view.BgImg.setImageBitmap(null);
            view.BgImg.setBackgroundResource(R.mipmap.alarm_msg_day_preview);
        }

        view.Title.setText(iFile.Name);

        // In Select mode every cell shows its selection state; otherwise only REC files get the
        // play overlay, and all other files hide it.
        if(mModel == AlbumListAdapter.Model.Select) {
            view.SelImg.setVisibility(View.VISIBLE);
            view.SelImg.setBackgroundResource((iFile.IsSel)?R.mipmap.playback_select_checked:R.mipmap.playback_select_default);
        } else {
            if(iFile.Type == AlbumListItem.lgFType.REC) {
                view.SelImg.setVisibility(View.VISIBLE);
                view.SelImg.setBackgroundResource(R.mipmap.album_icon_play);
            } else {
                view.SelImg.setVisibility(View.GONE);
            }
        }
    }
    public void updataView(int position,ListView listview) {
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();

        //如果当前可以显示
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            // The child index is the offset from the first visible row; for example, first visible
            // 10 and position 12 give child 2.
            ViewHolde view = (ViewHolde) listview.getChildAt(position
                    - firstVisiblePosition).getTag();
            SetItemView(position,view);
        }
    }
}
