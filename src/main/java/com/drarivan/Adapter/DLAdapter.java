/*
 * Feeds a ListView with DLListItem rows that show a thumbnail, name, size, download state and a
 * progress bar. Row geometry is computed in pixels from the screen width given to the constructor,
 * once per newly inflated row. A ViewHolde kept in the view's tag lets recycled rows skip the view
 * lookup and the sizing. SetItemView fills a row from its item, and updataView reruns it for one
 * visible row so progress can change without rebuilding the list. Taps on a row's state area reach
 * the Interface callback with the whole list and the row position, but only while mModel is Click.
 */
package com.drarivan.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivan.lgp2plib.R;
import com.drarivan.myView.lgLc;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DLAdapter extends BaseAdapter {
    private static final String TAG = "DLAdapter";
    private Context Cntx = null;

    private float width = 0;
    private float height = 0;

    private LayoutInflater inflater;
    // ----------------------//
    private ArrayList<DLListItem> mItemList = new ArrayList<>();
    /**
     * In Click mode the state area fires callbacks. In Selected mode it shows checkbox icons from
     * IsSel instead and stops taking taps.
     */
    public Model mModel = Model.Click;

    public enum Model {
        Click,
        Selected,
    }

    public DLAdapter(Context cntx, float SceenWidth) {
        Cntx = cntx;
        inflater = LayoutInflater.from(Cntx);
        width = SceenWidth;
        // Row height is 40% of the width scaled to a 1280x720 aspect. The left thumbnail is
        // height*1280/720 wide, so it takes 40% of the row: width 1080 gives height 243 and a
        // 432-pixel image.
        height = SceenWidth * 0.4f * 720 / 1280;
    }

    public void setList(ArrayList<DLListItem> list) {
        // Null is replaced by an empty list so getCount never dereferences null. A non-null list
        // is held, not copied, so getList returns the caller's own object.
        if (list == null) {
            mItemList = new ArrayList<>();
        } else {
            mItemList = list;
        }


    }

    public ArrayList<DLListItem> getList() {
        return mItemList;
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
    public long getItemId(int id) {
        // The position doubles as the row id.
        return id;
    }

    static class ViewHolde {

        private TextView NameText;
        private TextView SizeText;
        private TextView StateText;
        private ImageView imageView;
        private ImageView StateImg;
        private ProgressBar progressBar;
        private FrameLayout StateView;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolde viewHolde = null;
        // Inflating, sizing and listener setup happen only for new rows. Recycled rows reuse the
        // holder stored in their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.download_list_item, null);
            viewHolde = new ViewHolde();
            viewHolde.imageView = (ImageView) view.findViewById(R.id.dli_Image);
            viewHolde.NameText = (TextView) view.findViewById(R.id.dli_NameText);
            viewHolde.SizeText = (TextView) view.findViewById(R.id.dli_SizeText);
            viewHolde.StateText = (TextView) view.findViewById(R.id.dli_PercentText);
            viewHolde.StateView = (FrameLayout) view.findViewById(R.id.dli_StateView);
            viewHolde.StateImg = (ImageView) view.findViewById(R.id.dli_StateImg);
            viewHolde.progressBar = (ProgressBar) view.findViewById(R.id.dli_ProgressBar);
            view.setTag(viewHolde);

            float line = this.height / 15;

            float ImgH = this.height;
            float ImgW = ImgH * 1280 / 720;

            float BtnW = this.height / 3;
            float BtnH = BtnW;

            float NTS_Top = (this.height - line * 2) / 3;

            float TextW = width - ImgW - line - BtnW - line;

            // The row itself takes AbsListView params because its parent is the list, and it ends
            // up exactly width by height.
            this.setViewALLayout(0, 0, width, height, view);

            this.setViewFLayout(0, 0, ImgW, ImgH, viewHolde.imageView);

            this.setViewFLayout(ImgW + line, NTS_Top * 0 + line, TextW, NTS_Top, viewHolde.NameText);
            this.setViewFLayout(ImgW + line, NTS_Top * 1 + line, TextW, NTS_Top, viewHolde.SizeText);
            this.setViewFLayout(ImgW + line, NTS_Top * 2 + line, TextW, NTS_Top, viewHolde.StateText);

            // The state area is a height-by-height square flush with the right edge. The icon, of
            // side height/3, is centered in it, at offset 81,81 for height 243.
            this.setViewFLayout(width - this.height, 0, this.height, this.height, viewHolde.StateView);
            this.setViewFLayout((this.height - BtnW) / 2, (this.height - BtnH) / 2, BtnW, BtnH, viewHolde.StateImg);

            // The progress bar is a strip line/2 high along the bottom of the row, 8.1 pixels for
            // height 243.
            this.setViewFLayout(0, this.height - line / 2 + 1, width, line / 2, viewHolde.progressBar);

            // Text sizes are raw pixels, half a band each, so they scale with the row rather than
            // with the system font scale.
            viewHolde.NameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, NTS_Top / 2);
            viewHolde.SizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, NTS_Top / 2);
            viewHolde.StateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, NTS_Top / 2);

            //注册按钮事件（监听按钮对象）
            viewHolde.StateView.setOnClickListener(devAptBtnClick);

        } else {
            viewHolde = (ViewHolde) view.getTag();
        }
        // The position tag is rewritten on every bind because a recycled row may now show a
        // different position. The click listener reads it back.
        viewHolde.StateView.setTag(position);//设置位置标志

        SetItemView(position, viewHolde);

        return view;
    }


    /**
     * 按键响应
     */
    View.OnClickListener devAptBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer set in getView, unboxed here.
            int pos = (int) v.getTag();
            //哪个按键响应的
            if (v.getId() == R.id.dli_StateView) {//设备列表item的按钮
                // Without a registered Interface the tap does nothing. The callback receives the
                // adapter's live list.
                if (Interface != null) {
                    Interface.DLAdapterItemBtnClickCallback(mItemList, pos);
                }
            }

        }
    };

    private void setViewALLayout(float x, float y, float w, float h, View view) {
        AbsListView.LayoutParams para = new AbsListView.LayoutParams((int) w, (int) h);
        view.setLayoutParams(para);//设置视图参数
    }

    public static void setViewFLayout(float x, float y, float w, float h, View view) {
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams((int) w, (int) h);
        // Top and left margins position the view inside its parent, and right and bottom stay 0.
        // The int casts truncate, e.g. 86.4 becomes 86.
        para.setMargins((int) x, (int) y, 0, 0);

        view.setLayoutParams(para);//设置视图参数
    }

    private void SetItemView(int position, ViewHolde viewHolde) {
        // Out-of-range positions leave the row as it was.
        if (position < 0 || position >= mItemList.size()) {
            return;
        }
        DLListItem item = mItemList.get(position);


        String stateStr = "";
        int StateImg = 0;

        //格式化“下载状态”
        if (item.DlState == DLListItem.State.Dling) {
            long p = 0;
            if (item.Size > 0) {
                // The multiplication happens before the division, in long: RecvSize 500 of Size
                // 2000 gives 25. A zero or negative Size keeps 0 and avoids dividing by zero.
                p = (100 * item.RecvSize) / item.Size;
            }
            stateStr = String.format(Locale.ENGLISH, lgLc.Str(Cntx, R.string.ShowMsg_Downloading), p);

            StateImg = R.mipmap.playback_download_in;
        } else if (item.DlState == DLListItem.State.Dled) {
            stateStr = lgLc.Str(Cntx, R.string.ShowMsg_Downloaded);
            StateImg = R.mipmap.playback_download_already;
        } else if (item.DlState == DLListItem.State.DlWait) {
            stateStr = lgLc.Str(Cntx, R.string.ShowMsg_WaitForDownload);

            StateImg = R.mipmap.playback_download_ing;
        } else {
            stateStr = lgLc.Str(Cntx, R.string.ShowMsg_WithoutDownload);
            StateImg = R.mipmap.playback_download_not;
        }

        //保存路径下已有文件的，视为已下载
        if (this.fileIsExists(item.getSaveFilePath())) {

            stateStr = lgLc.Str(Cntx, R.string.ShowMsg_Downloaded);
            StateImg = R.mipmap.playback_download_already;

        }
        //看是否在选择模式，是的话，用选择图替换StateImg
        if (mModel == Model.Selected) {
            StateImg = item.IsSel ? R.mipmap.playback_select_checked : R.mipmap.playback_select_default;
        }

        viewHolde.NameText.setText(item.getFTypeStr() + item.Name);

        String cntS = getSizeStr(item.Size);

        viewHolde.SizeText.setText(cntS);
        viewHolde.StateText.setText(stateStr);
        viewHolde.StateImg.setBackgroundResource(StateImg);

        // Overrides the clickable flag that setOnClickListener turned on, so in Selected mode the
        // state area no longer responds to taps.
        viewHolde.StateView.setClickable(mModel == Model.Click);

        int progress = 0;
        if (item.Size > 0) {
            long p = item.RecvSize * 100;
            p /= item.Size;
            progress = (int) p;

        }
        viewHolde.progressBar.setProgress(progress);
        // The bar shows only while downloading. GONE also removes it from the layout.
        viewHolde.progressBar.setVisibility(
                item.DlState == DLListItem.State.Dling ? View.VISIBLE : View.GONE);


        String videoThumb = item.getVideoThumbPath();
        // The thumbnail is decoded from disk on every bind. When it is missing, the bitmap is
        // cleared so a recycled row does not keep the previous item's picture, and a placeholder
        // background is shown.
        if (fileIsExists(videoThumb)) {
            viewHolde.imageView.setImageBitmap(BitmapFactory.decodeFile(videoThumb));

        } else {
            viewHolde.imageView.setImageBitmap(null);
            viewHolde.imageView.setBackgroundResource(R.mipmap.alarm_msg_day_preview);
        }

    }

    /**
     * 格式化字节单位
     */
    private String getSizeStr(long size) {
        // Zero or negative sizes print "0" with no unit.
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The index is floor(log base 1024 of size): 1536 gives 1.06, so index 1 and "1.5 KB".
        // 1023 gives index 0 and "1,023 B". Sizes of 1024^5 bytes or more give "?".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        if (digitGroups < 0 || digitGroups > 4) {
            return "?";
        }
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * 某个位置的控件刷新
     */
    public void updataView(int Pos, ListView listView) {
        // Only rows on screen have a child view, and the others are drawn by getView when scrolled
        // in. The child index is the offset from the first visible row: Pos 12 with first visible
        // 10 is child 2.
        int visiblePosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();

        if (Pos >= visiblePosition && Pos <= lastPosition) {
            //得到要更新的item的view
            View view = listView.getChildAt(Pos - visiblePosition);

            ViewHolde tag = (ViewHolde) view.getTag();

            SetItemView(Pos, tag);

        }

    }

    // ----------------  接口声明  -------------------//
    public DLAdapterInterface Interface = null;

    public interface DLAdapterInterface {
        /**
         * item的状态按钮 的 单击事件
         */
        public void DLAdapterItemBtnClickCallback(ArrayList<DLListItem> aList, int pos);
    }

    // ----------------  公用工具  -------------------//

    public static boolean fileIsExists(String strFile) {
        // Any exception, including the NullPointerException from a null path, counts as not
        // existing.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
