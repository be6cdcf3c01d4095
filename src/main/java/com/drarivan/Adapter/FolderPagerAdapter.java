/*
 * Feeds a ViewPager an endless strip of week pages. Page MIDVALUE is the current week, and each
 * page holds seven day cells that start on Sunday. instantiateItem asks getDate for each cell's
 * date and draws its day of month. It rings a cell in red when a folder with that yyyyMMdd name is
 * in the list, and fills the cell when its weekday matches CurlgDate. A tap stores the tapped day,
 * reports it through Interface and calls notifyDataSetChanged. getItemPosition then uses IsClick
 * and the view saved by setPrimaryItem to choose which pages are rebuilt, and setEnable follows
 * the same rebuild path.
 */
package com.drarivan.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarivan.lgp2plib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FolderPagerAdapter extends PagerAdapter{
    private static final String TAG = "FolderPagerAdapter";
    /**
     * Page index for the current week; getDate steps from here in whole weeks and clamps positions
     * to 0..2*MIDVALUE.
     */
    public static final int MIDVALUE = 1000000000;
    /**
     * Formats the date each cell shows and that is matched against each DlFolderListItem's Folder.
     */
    public static final SimpleDateFormat folderFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    private Context Ctx = null;
    private LayoutInflater inflater = null;
    private float width = 0, height = 0, DateTextH = 0;
    private View CurView = null;
    private ArrayList<DlFolderListItem> mViewList = null;
    /**
     * Selected day, taken from the first cell ever built and replaced on each tap; only its Week
     * is compared when choosing which cell to fill.
     */
    public lgDate CurlgDate = null;
    /**
     * When false, cells are not clickable, are filled in grey and the page is drawn at half alpha.
     */
    public boolean Enable = true;

    public FolderPagerAdapter(Context context, ArrayList<DlFolderListItem> ViewList, float width, float height)
    {
        this.Ctx = context;
        this.inflater = LayoutInflater.from(context);
        this.mViewList = ViewList;
        this.width = width;
        this.height = height;
    }

    public interface FolderPagerAdapterInterface {
        /**
         * week is the tapped cell's column 0..6 counted from Sunday, so getDate(position, week)
         * gives back the tapped date.
         */
        public void onFolderPagerItemClick(FolderPagerAdapter mAdapter, int position, int week);
    }
    public FolderPagerAdapterInterface Interface = null;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // getItemPosition reads this view's tag, so it needs this call to have run first.
        CurView = (View) object;
    }

    @Override
    public int getCount() {
        // With MIDVALUE as the current week, about a billion weeks lie on either side.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Ids of the seven cells in column order; the array index is the day offset passed to getDate.
     */
    private int[] Rid = {
            R.id.DlFolderPagerText0,
            R.id.DlFolderPagerText1,
            R.id.DlFolderPagerText2,
            R.id.DlFolderPagerText3,
            R.id.DlFolderPagerText4,
            R.id.DlFolderPagerText5,
            R.id.DlFolderPagerText6,
    };

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.dl_folder_pager_adapter, null);
        // The position tag tells getItemPosition which week this page shows.
        view.setTag(position);

        // Each slot is width/7 wide and holds a square cell no taller than the pager, centered
        // both ways. For example, width 700 and height 80 give ItemW 100 and ItemH 80, so cell 2
        // sits at left 10 + 200 = 210, top 0.
        float ItemW = width / 7, ItemH = Math.min(ItemW, height);
        for (int i = 0; i < Rid.length; i++) {
            TextView View = (TextView) view.findViewById(Rid[i]);
            setViewFLayout((ItemW - ItemH) / 2 + ItemW * i, (height - ItemH) / 2, ItemH, ItemH, View);
            lgDate day = getDate(position, i);
            // On the first page ever built, its Sunday cell becomes the selection until a tap
            // replaces it.
            if (CurlgDate == null) {
                CurlgDate = day;
            }
            // A yyyyMMdd string has eight characters, so the cell shows only its dd part.
            int num = day.mDate.length();
            if (num >= 2)
                View.setText(day.mDate.substring(num - 2, num));
            else
                View.setText(day.mDate);

            View.setTag(position);
            View.setTextSize(TypedValue.COMPLEX_UNIT_PX, ItemH / 2);
            View.setOnClickListener(devAptBtnClick);
            View.setClickable(Enable);

            boolean IsExsit = CheckItemExsit(mViewList, day.mDate);
            int color = 0;
            // Only the weekday is compared, so the cell in the selected column is filled on every
            // page built, not just on the selected week.
            if (CurlgDate.Week == day.Week) {
                color = getColorA(Enable);
            }
            // A radius of half the square side turns the background into a circle.
            setRadius(color, IsExsit, ItemH / 2, View);
        }

        view.setAlpha(Enable ? 1.0f : 0.5f);
        container.addView(view);
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
    @Override
    public int getItemPosition(Object object) {
        // The current primary page, and every page while IsClick is set, report POSITION_NONE so
        // that ViewPager destroys and re-instantiates them with the new fill and Enable state.
        int retValue = ((Integer)((View) object).getTag() == (Integer)CurView.getTag() || IsClick == true ? POSITION_NONE : POSITION_UNCHANGED);
        // The rebuild flag is cleared once the pager asks about a page whose index is after the
        // current page's index.
        if((Integer)((View) object).getTag() > (Integer)CurView.getTag()){
            IsClick = false;
        }
        return retValue;
    }

    private void setRadius(int color,boolean IsExsit, float CornerRadius , View view){
        GradientDrawable myGrad = new GradientDrawable();
        // A color of 0 is fully transparent, so unselected cells get no fill.
        myGrad.setColor(color);
        myGrad.setCornerRadius(CornerRadius);
        if(IsExsit){
            myGrad.setStroke(4, Color.RED);
        }else
            myGrad.setStroke(0, 0x00000000);

        view.setBackground(myGrad);
    }
    private int getColorA(boolean Enable){
        return Enable != true ? 0x88333333:0xff48d9b2;
    }
    private void setViewFLayout(float left, float top, float width, float height, View view){
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)width, (int)height);
        lp.setMargins((int)left,(int)top, 0,0);
        view.setLayoutParams(lp);
    }

    /**
     * Set by a tap or by setEnable to force pages to rebuild; getItemPosition clears it.
     */
    private boolean IsClick = false;

    /**
     * A null items falls back to mViewList; a null list or tag gives false, null entries are
     * skipped, and the first Folder equal to tag returns true.
     */
    public synchronized boolean CheckItemExsit(ArrayList<DlFolderListItem> items, String tag){
        ArrayList<DlFolderListItem> lists = items == null ? mViewList:items;
        if(lists == null || tag == null) return false;
        for(DlFolderListItem list: lists){
            if(list == null) continue;
            if(list.Folder.equals(tag)){
                return true;
            }
        }
        return false;
    }

    private View.OnClickListener devAptBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before the rebuild below so every live page refreshes its fill.
            IsClick = true;
            int Position = (int) v.getTag();
            for(int i = 0; i < Rid.length; i++){
                if(v.getId() == Rid[i]){
                    if(Interface != null) {
                        // CurlgDate changes only when a listener is attached; without one the
                        // pages still rebuild, but the fill stays where it was.
                        CurlgDate = getDate(Position, i);
                        Interface.onFolderPagerItemClick(FolderPagerAdapter.this, Position, i);
                    }
                }
            }

            notifyDataSetChanged();
        }
    };

    /**
     * Parses yyyyMMdd and maps DAY_OF_WEEK 1..7 to index 0..6, starting with Sunday; an unparsable
     * string gives an empty string.
     */
    public static String lgGetWeekWithStr(String date) {
        String WeekStr[]={"日","一","二","三","四","五","六"};
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return WeekStr[w];
    }
    /**
     * Uses the same mapping but returns 0..6, or -1 when the date cannot be parsed.
     */
    public static int lgGetWeekWithInt(String date) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public void setEnable(boolean enable){
        this.Enable = enable;
        // IsClick makes every live page rebuild, so alpha, clickability and fill color follow the
        // new state.
        IsClick = true;
        notifyDataSetChanged();
    }
    /**
     * The day offset from today is (positon - MIDVALUE) * 7 + days - now, where now is today's
     * weekday 0..6 from Sunday, so column 0 is that week's Sunday. On a Wednesday (now 3), page
     * MIDVALUE column 0 gives -3; page MIDVALUE - 1 column 6 gives -7 + 6 - 3 = -4.
     */
    public lgDate getDate(int positon, int days) {
        if(days < 0)days = 0;
        else if(days > 6)days = 6;

        if(positon < 0)positon = 0;
        else if(positon > MIDVALUE * 2)positon = MIDVALUE * 2;

        Calendar cal = Calendar.getInstance();
        String str = String.format(Locale.ENGLISH, "%04d%02d%02d %02d:%02d.%02d    %d",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
                cal.getTimeInMillis());


        long millis = cal.getTimeInMillis();
        long now  = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // The cast to long keeps the millisecond product below in long arithmetic, even far from
        // MIDVALUE.
        long ms = (long) (positon - MIDVALUE) * 7 + days  - now;
        Date date = new Date(millis + ms * 24 * 3600 * 1000);

        str = folderFormat.format(date);
        return(new lgDate(str, positon, lgGetWeekWithInt(str), (int) now));
    }
    /**
     * Holds one cell's data: the yyyyMMdd date, its page position, that date's weekday 0..6 (or -1
     * if it could not be parsed) and today's weekday.
     */
    public class lgDate{
        public int position = MIDVALUE, Week = 0, CurWeek = 0;
        public String mDate = "";
        private String Weeks[]={"日","一","二","三","四","五","六"};

        public lgDate(){}
        public lgDate(String date, int position, int Week, int CurWeek) {
            this.mDate = date == null ? "":date;
            this.position = position;
            this.Week = Week;
            this.CurWeek = CurWeek;
        }

        public void set(final String date, int position, int Week, int CurWeek){
            this.mDate = date == null ? "":date;
            this.position = position;
            this.Week = Week;
            this.CurWeek = CurWeek;
        }

        /**
         * Returns null when Week is outside 0..6, such as the -1 from a failed parse.
         */
        public String getWeek(){return Week < 0 || Week > 6 ? null:Weeks[Week];}

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "日期：%-8s  po:%-10d 周%-4s / %d", mDate, position, getWeek(), CurWeek);
        }
    }

    @Override
    public String toString(){
        // CurlgDate stays null until a page has been built; only items with a non-null DlList are
        // listed.
        String retStr = CurlgDate.toString() + "\n";
        for(DlFolderListItem item:mViewList){
            if(item == null)continue;
            if(item.DlList != null)
                retStr += item.toString() + "\n";
        }
        return retStr;
    }

}
