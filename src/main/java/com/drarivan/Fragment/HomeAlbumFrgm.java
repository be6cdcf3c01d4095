/*
 * Shows the local album of pictures or recordings, grouped into folders, either as a list or as a
 * full-screen pager of single pictures. onCreateView sizes every child by hand from the display
 * metrics. onStart loads the folder items for the current type into ListItems, which the list
 * adapter shows and from which the pager's PhotoList and all selection, share and delete logic are
 * derived. Two states steer behavior: mVMode (List or ImgPager) and the adapter's Model (Click or
 * Select), and setListEditMode does nothing unless mVMode is List. Deleting goes through a
 * confirmation dialog whose callback reaches this fragment only while it is resumed.
 */
package com.drarivan.Fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivan.Adapter.AlbumListAdapter;
import com.drarivan.Adapter.AlbumListItem;
import com.drarivan.Adapter.lgPhotoAdapter;
import com.drarivan.PhotoView.lgViewPager;
import com.drarivan.application.HomeActivity;
import com.drarivan.application.lgBackPressedInterFace;
import com.drarivan.application.lgPlayerActivity;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lgDialog;
import com.drarivan.myView.lgLc;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * One object handles every user event here: button clicks, adapter item and folder callbacks, the
 * dialog result and back presses. onResume registers it with the activity and the dialog, and
 * onPause unregisters it.
 */
public class HomeAlbumFrgm extends Fragment implements
        lgDialog.lgDialogInterface,
        AlbumListAdapter.AlbumListAdapterInterface,
        View.OnClickListener,
        lgBackPressedInterFace
{
    // 获取单例（实例化） P2P管理 对象
    private lgP2PMange P2PMange = lgP2PMange.getInstance();

    private static final String TAG = "HomeAlbumFrgm";

    /**
     * Tag handed to lgDialogXxh.show in showDeleteChoise and checked in lgDialogCallback, so the
     * callback acts only on the delete prompt.
     */
    private static final int P2P_DELETE_FILE        = 0;
    /**
     * Static, so every instance shares it and it outlives a rebuilt view; onStart reloads the list
     * with it. LoadFolderPath and LoadFilePath overwrite it, and the share handler uses it to pick
     * the share call and to filter which selected files are sent.
     */
    private static AlbumListItem.lgFType CurLoadkType = AlbumListItem.lgFType.PIC;  // 当前加载的是类型 图片/视频

    /**
     * List shows the folder list under the picture/recording tabs; ImgPager shows one picture at a
     * time in the pager with the delete/share bar at the bottom.
     */
    private enum VMode{
        List,
        ImgPager
    }
    /**
     * Only setVmodle writes this. onStart and onResume reapply it, so the views and the activity's
     * bottom bar match the mode after the view is rebuilt or the fragment comes back.
     */
    private VMode mVMode = VMode.List;
    /**
     * Filled in onCreateView and read by every layout calculation, so none of the layout methods
     * may run before onCreateView.
     */
    private DisplayMetrics dmSize = null;   // 设备屏幕信息
    /**
     * Cast from getActivity in onCreate, so the host activity must be a HomeActivity or that cast
     * throws; its BackPressedInterFace and BotmView fields are written from here.
     */
    private HomeActivity mAct = null;   // 活动矩柄
    /**
     * Fraction of the screen height for the top bar; on a 1920 px tall screen it gives 192 px, and
     * controls inside use 3/4 of that, 144 px.
     */
    private float TVHSl = 0.10f;        // 顶部 中间 视频 高度 比例
    /**
     * Fraction of the screen height used for gaps and insets; on a 1920 px tall screen it gives 48
     * px.
     */
    private float IndSl = 0.025f;       // 中间 间隔 比例
    //==========================================
    // 顶部视图
    //==========================================
    private FrameLayout TopView = null;
    private Button ReturnBtn    = null;     // 返回按钮
    private TextView TitleText  = null;     // 标题文本
    private Button ListEidtBtn  = null;     // 编辑按钮
    private TextView CancelBtn  = null;     // 取消按钮
    private TextView SelALLBtn  = null;     // 全选按钮
    // 空白视图
    private FrameLayout AlEmptyView = null;    // 相册 图片 空白视图
    private ImageView AlEmptyImg    = null;    // 相册 图片 空白视图 用的背景图片
    private TextView AlEmptyText    = null;    // 相册 图片 空白视图 提示文字
    //==========================================
    // 中间视图
    //==========================================
    private FrameLayout BotyView = null;
    private TextView  PicBtn    = null;         // 图片按钮
    private TextView  RecBtn    = null;         // 视频按钮
    private ListView ListView   = null;         // 列表视图
    private AlbumListAdapter ListAdapter    = null; // 列表 数据源 适配器
    /**
     * Folder items backing the list adapter. The adapter receives this very list, so it is
     * cleared, filled and trimmed in place and never reassigned, and each change is followed by
     * notifyDataSetChanged or updataView.
     */
    private List<AlbumListItem> ListItems   = new ArrayList<>();      // 列表视图 的 列表 数据
    private lgViewPager PhotoViewPager = null;    // 相册 的 翻页
    private lgPhotoAdapter PhotoAdapter  = null;  // 相册 适配器
    /**
     * Flat paths of every file of every folder in ListItems order, rebuilt on each picture click,
     * so a pager position is also an index into the flattened ListItems.
     */
    private ArrayList<String> PhotoList  = new ArrayList<>();
    //==========================================
    // 底部视图
    //==========================================
    private FrameLayout AlubmBtmView = null;  // 底部页面
    private FrameLayout AlubmTopLine = null;   // 第一条线参考线
    private FrameLayout AlubmMidLine = null;   // 中间线参考线
    private FrameLayout DeleteBtn   = null;    // 删除按钮
    private ImageView DeleteBtnImg  = null;    // 删除按钮的图片
    private TextView  DeleteBtnText = null;    // 删除按钮的图片文本
    private FrameLayout ShareBtn    = null;   // 分享按钮
    private ImageView ShareBtnImg   = null;   // 分享按钮的图片
    private TextView  ShareBtnText  = null;   // 分享按钮的图片文本
    //==========================================
    // 弹出输入视图
    //==========================================
    private lgDialog lgDialogXxh = null;   // 提示 对话框
    /**
     * True means at least one file is unselected, so the button offers select-all.
     * setSelAllBtnText recomputes it from the data; onAlubmSelALLBtnClick flips it before applying
     * it.
     */
    private boolean NoALLSelFlag = true;        // 全选状态标志
    //==============================================
    // 当前列表选中信息
    //==============================================
    private class ListSelInFo{
        public int Size = 0;     // 列表数据 大小
        public int Count = 0;     // 选中数量
        /**
         * Set true as soon as one non-null file is unselected; stays false for an empty list,
         * which therefore counts as all selected.
         */
        public boolean bNoAllSel = false;   // 非全选状态
        // 设置默认数值
        public void reset(){
            Size = 0;
            Count = 0;
            bNoAllSel = false;
        }
    }

    //==============================================
    // 相册页面相关变量
    //==============================================
    // 相册 图片 滑动页面 PageChange
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            PhotoListSelIdx = position;
            String TitleTextStr = String.format(Locale.ENGLISH,"%d/%d", position + 1 ,PhotoList.size());
            TitleText.setText(TitleTextStr);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageScrollStateChanged(int state) { }
    };
    /**
     * Current pager position, written by the page listener, the picture click handler and the
     * delete callback, and read by share and delete in ImgPager mode.
     */
    private int PhotoListSelIdx = 0;
    //==============================================
    // 列表选择数据配置 全局变量
    //==============================================
    ListSelInFo ListSelInFo = new ListSelInFo();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed before any layout method, since the adapters and string lookups take mAct as
        // their context.
        mAct = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached here. The find methods below replace each child's
        // layout params with FrameLayout ones and place views by top/left margins.
        View frgmView = inflater.inflate(R.layout.frgm_home_album,container,false);
        dmSize = getResources().getDisplayMetrics();
        // 寻找布局控件
        lgFindTopView(frgmView,dmSize);
        lgFindBotyView(frgmView,dmSize);
        lgFindBotmView(frgmView,dmSize);
        lgFindIputDialog(frgmView,dmSize);
        Log.d(TAG,"onCreateView: ");
        return frgmView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // setVmodle applies the stored mode first. LoadFolderPath then rereads the folders from
        // disk, so files added while stopped appear. setListEditMode(Click) clears every
        // selection, though only in List mode. setSelAllBtnText last refreshes the label and the
        // delete/share state from the fresh data.
        setVmodle(mVMode);
        LoadFolderPath(CurLoadkType,ListItems);
        setListEditMode(AlbumListAdapter.Model.Click);
        setSelAllBtnText();

        Log.d(TAG,"onStart: " + mVMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While resumed, this fragment takes back presses and dialog callbacks. onPause clears
        // both (back presses only while they still come here), so a paused fragment gets neither.
        mAct.BackPressedInterFace = this;
        lgDialogXxh.Interface = this;
        // Reapplies the mode so the activity's bottom bar visibility is right again after
        // returning from another activity such as the player.
        setVmodle(mVMode);

        Log.d(TAG,"onResume: " + mVMode);
    }

    @Override
    public void onPause() {
        if (mAct.BackPressedInterFace == this) {
            mAct.BackPressedInterFace = null;
        }
        lgDialogXxh.Interface = null;
        super.onPause();

        Log.d(TAG,"onPause: " + mVMode);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    //=========================================
    // 页面布局
    //=========================================
    // 寻找顶部的布局控件
    private void lgFindTopView(final View fView,final DisplayMetrics dmSize)
    {
        // 顶部视图
        TopView         = fView.findViewById(R.id.FrgmAlubmTopView);
        ReturnBtn       = fView.findViewById(R.id.FrgmAlubmReturnBtn);
        TitleText       = fView.findViewById(R.id.FrgmAlubmTieleText);
        ListEidtBtn     = fView.findViewById(R.id.FrgmAlubmEditListBtn);
        CancelBtn       = fView.findViewById(R.id.FrgmAlubmCancelBtn);
        SelALLBtn       = fView.findViewById(R.id.FrgmAlubmSelALLBtn);

        // With 1080x1920 px, TopHeight is 192 and TvHeight 144, so every top control starts at y =
        // 48 and fills the lower three quarters of the bar. The return button is 144x144 at the
        // left, cancel is 172.8 wide at the left, edit is 144 wide at x = 936 and select-all is
        // 288 wide at x = 792.
        float TopWidth = dmSize.widthPixels;
        float TopHeight = dmSize.heightPixels * TVHSl;
        float TopInf = IndSl;
        float TvHeight = TopHeight * 3 / 4f;
        //========================================
        // 顶部视图
        //========================================
        setViewFLayout(0,0,TopWidth,TopHeight,TopView);
        setViewFLayout(0,TopHeight - TvHeight,TopWidth,TvHeight,TitleText);
        setViewFLayout(0,TopHeight - TvHeight,TvHeight,TvHeight,ReturnBtn);
        setViewFLayout(0,TopHeight - TvHeight,TvHeight * 1.2f,TvHeight,CancelBtn);
        setViewFLayout(TopWidth - TvHeight,TopHeight - TvHeight,TvHeight,TvHeight,ListEidtBtn);
        setViewFLayout(TopWidth - TvHeight * 2,TopHeight - TvHeight,TvHeight * 2,TvHeight,SelALLBtn);
        // Text sizes are in pixels from the same height: the title gets 72 px and
        // cancel/select-all get 45 px for TvHeight 144.
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TvHeight / 2);
        CancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,TvHeight / 3.2f);
        SelALLBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,TvHeight / 3.2f);
        // Cancel is padded on its left and select-all on its right by TvHeight/6 (24 px at 144),
        // keeping their text off the screen edges.
        CancelBtn.setPadding((int)(TvHeight / 6),0,0,0);
        SelALLBtn.setPadding(0,0,(int)(TvHeight / 6),0);

        // 注册监听事件 && 初始化默认参数
        ReturnBtn.setOnClickListener(this);
        ListEidtBtn.setOnClickListener(this);
        CancelBtn.setOnClickListener(this);
        SelALLBtn.setOnClickListener(this);
    }
    // 寻找中间布局控件
    private void lgFindBotyView(final View fView,final DisplayMetrics dmSize)
    {
        // 中间视图
        BotyView    = fView.findViewById(R.id.FrgmAlubmBotyView);
        PicBtn      = fView.findViewById(R.id.FrgmAlubmPicBtn);
        RecBtn      = fView.findViewById(R.id.FrgmAlubmRecBtn);
        ListView    = fView.findViewById(R.id.FrgmAlubmListView);
        PhotoViewPager = fView.findViewById(R.id.FrgmPhotoViewPager);
        AlEmptyView = fView.findViewById(R.id.FrgmAlubmEmptyView);
        AlEmptyImg  = fView.findViewById(R.id.FrgmAlubmEmptyImg);
        AlEmptyText = fView.findViewById(R.id.FrgmAlubmEmptyText);

        // For 1080x1920: TopHeight 192, TopInf 48, body height 1920 - 384 = 1536, tab height 144.
        // The body starts below the top bar, each tab takes half the width, and the list is inset
        // 24 px at the sides and 24 px below the tabs, giving 1032x1344.
        float TopHeight = dmSize.heightPixels * TVHSl;
        float TopInf = dmSize.heightPixels * IndSl;

        float Width = dmSize.widthPixels;
        float Height = dmSize.heightPixels - (TopHeight * 2);
        float IndPx = TopInf;
        float TopTvHeight = TopHeight * 3f / 4f;

        setViewFLayout(0,TopHeight,Width,Height,BotyView);
        setViewFLayout(0,0,Width / 2,TopTvHeight,PicBtn);
        setViewFLayout(Width / 2,0,Width / 2,TopTvHeight,RecBtn);
        setViewFLayout(IndPx / 2,TopInf / 2 + TopTvHeight,
                Width - IndPx,Height - TopTvHeight - IndPx,ListView);
        // The pager starts at y = 192 and is 1920 - 192 - 144 = 1584 px tall, ending where the
        // bottom delete/share bar begins in ImgPager mode.
        setViewFLayout(0,TopHeight,Width,dmSize.heightPixels - TopHeight - TopTvHeight,PhotoViewPager);
        PicBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,TopTvHeight / 2);
        RecBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,TopTvHeight / 2);

        // 初始化列表适配器
        ListAdapter = new AlbumListAdapter(mAct,ListItems,Width - IndPx);
        ListAdapter.setInterface(this, AlbumListAdapter.Model.Click);
        ListView.setAdapter(ListAdapter);
        ListView.setVerticalScrollBarEnabled(true);
        // Because ListItems is a field, it may still hold items from an earlier view here; this
        // call shows the list or the empty view to match, until onStart reloads.
        setListEidtBtnState(ListItems.size() > 0);

        // 相册 图片 适配器
        PhotoAdapter = new lgPhotoAdapter(mAct,PhotoList);
        PhotoViewPager.setAdapter(PhotoAdapter);
        PhotoViewPager.setOnPageChangeListener(mPageChangeListener);  // 添加事件侦听

        float EmpHeight = Height;
        float EmpWidth = Width;
        float EViewH = EmpHeight;

        // Side of the empty-state picture: 45% of the width, capped at 500 px. With width 1080 it
        // is min(500, 486) = 486, and the height, at 461/477 of that, is about 469.7.
        EmpHeight = Math.min(500, EmpWidth * 0.45f);
        float EmpImgH = EmpHeight * 461f / 477f;
        // Height of the empty-state text line: 80% of the tab height, 115.2 px when tabs are 144.
        float TvHeight = TopTvHeight * 0.8f;

        // The empty view fills the body. The picture is centered horizontally and raised TvHeight
        // above vertical center, and the text sits TopInf below the picture. With body 1536,
        // picture 469.7 and text 115.2, the picture's top is about 417.9 and the text's top about
        // 935.6.
        setViewFLayout(0,0,EmpWidth,EViewH,AlEmptyView);
        setViewFLayout((EmpWidth - EmpHeight) / 2f,(EViewH - EmpImgH) / 2f - TvHeight,
                EmpHeight,EmpImgH,AlEmptyImg);
        setViewFLayout(0,(EViewH - EmpImgH) / 2f + EmpImgH + TopInf - TvHeight,
                EmpWidth,TvHeight,AlEmptyText);
        AlEmptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TvHeight / 2f);

        // 注册监听事件 && 初始化默认参数
        PicBtn.setOnClickListener(this);
        RecBtn.setOnClickListener(this);
    }
    // 寻找底部布局控件
    private void lgFindBotmView(final View fView,final DisplayMetrics dmSize)
    {
        // 底部视图
        AlubmBtmView  = fView.findViewById(R.id.FrgmAlubmBtmView);
        AlubmTopLine  = fView.findViewById(R.id.FrgmAlubmTopLine);
        AlubmMidLine  = fView.findViewById(R.id.FrgmAlubmMidLine);
        // 删除 分享 按钮视图
        DeleteBtn   = fView.findViewById(R.id.FrgmAlubmDeleteBtn);
        DeleteBtnImg = fView.findViewById(R.id.FrgmAlubmDeleteBtnImg);
        DeleteBtnText = fView.findViewById(R.id.FrgmAlubmDeleteBtnText);
        ShareBtn    = fView.findViewById(R.id.FrgmAlubmShareBtn);
        ShareBtnImg = fView.findViewById(R.id.FrgmAlubmShareBtnImg);
        ShareBtnText = fView.findViewById(R.id.FrgmAlubmShareBtnText);

        // 获取屏幕信息
        float BtmHeight = dmSize.heightPixels * TVHSl;
        float BtmInf = IndSl;
        float BtnHeight = BtmHeight * 3 / 4f;

        float Width = dmSize.widthPixels;
        float Height = dmSize.heightPixels;

        setViewFLayout(0,Height - BtnHeight,Width,BtnHeight,AlubmBtmView);
        // A 2 px line across the bar's top and a 2 px divider centered at x = Width/2 - 1, 80% of
        // the bar's height (115.2 at 144) and starting 14.4 px down.
        setViewFLayout(0,0,Width,2,AlubmTopLine);
        setViewFLayout(Width / 2 - 1,(BtnHeight - BtnHeight * 0.8f ) / 2f,
                2,BtnHeight * 0.8f,AlubmMidLine);
        setViewFLayout(0,0,Width / 2,BtnHeight,DeleteBtn);
        // Each half-width button holds an icon whose width scales as 100/140 of the bar height
        // (about 102.9 px at 144), ending at a quarter of the screen width, with a square text box
        // starting there; share's positions are relative to ShareBtn, which starts at Width/2.
        float DeleBjW = 100;
        float DeleBjH = BtnHeight;
        float DelePicW = DeleBjW * DeleBjH / 140f;
        float DelePicH = DeleBjH;
        setViewFLayout(Width / 4 - DelePicW,0,DelePicW,DelePicH,DeleteBtnImg);
        setViewFLayout(Width / 4,0,DeleBjH,DeleBjH,DeleteBtnText);

        setViewFLayout(Width / 2,0,Width / 2,BtnHeight,ShareBtn);
        float ShardBjW = 100;
        float ShardBjH = BtnHeight;
        float ShardPicW = ShardBjW * ShardBjH / 140f;
        float ShardPicH = ShardBjH;
        setViewFLayout(Width / 4 - ShardPicW,0,ShardPicW,ShardPicH,ShareBtnImg);
        setViewFLayout(Width / 4,0,ShardBjH,ShardBjH,ShareBtnText);
        // Both labels get a third of the bar height as pixel text size, 48 px at 144.
        DeleteBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DeleBjH / 3f);
        ShareBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,ShardBjH / 3f);

        // 注册监听事件 && 初始化默认参数
        DeleteBtn.setOnClickListener(this);
        ShareBtn.setOnClickListener(this);
    }
    // 寻找输入弹出 视图控件
    private void lgFindIputDialog(final View fView,final DisplayMetrics dmSize)
    {
        // The dialog covers the full screen; onBackPressed checks its visibility to decide whether
        // a back press only closes it.
        lgDialogXxh = fView.findViewById(R.id.FrgmlgDialogXxh);
        setViewFLayout(0,0,dmSize.widthPixels,dmSize.heightPixels,lgDialogXxh);
    }

    //=========================================
    // Button 点击事件回调接口
    //=========================================
    @Override
    public void onClick(View v) {
        // The picture and recording tabs reload the folder list from disk for that type;
        // setListEditMode makes them unclickable while the list is in Select mode.
        int id = v.getId();
        switch (id) {
            case R.id.FrgmAlubmEditListBtn: // 列表编辑按钮
                onAlubmEditListBtnClick();
                break;
            case R.id.FrgmAlubmCancelBtn: // 取消按钮
                onAlubmCancelBtnClick();
                break;
            case R.id.FrgmAlubmSelALLBtn: // 全选
                onAlubmSelALLBtnClick();
                break;
            case R.id.FrgmAlubmReturnBtn: // 返回图片浏览
                onAlubmReturnBtnClick();
                break;
            case R.id.FrgmAlubmPicBtn: // 图片
                Log.d(TAG,"图片");
                LoadFolderPath(AlbumListItem.lgFType.PIC, ListItems);
                break;
            case R.id.FrgmAlubmRecBtn: // 视频
                Log.d(TAG,"视频");
                LoadFolderPath(AlbumListItem.lgFType.REC, ListItems);
                break;
            case R.id.FrgmAlubmDeleteBtn: // 删除
                onAlubmDeleteBtnClick();
                break;
            case R.id.FrgmAlubmShareBtn: // 分享
                onAlubmShareBtnClick();
                break;
        }
    }
    // 列表编辑按钮
    public void onAlubmEditListBtnClick() {
        Log.d(TAG,"列表编辑");
        // Toggles between Select and Click. setListEditMode clears every selection when mVMode is
        // List, so entering or leaving Select starts with nothing selected.
        if(ListAdapter.getModel() != AlbumListAdapter.Model.Select){
            setListEditMode(AlbumListAdapter.Model.Select);
        }else{
            setListEditMode(AlbumListAdapter.Model.Click);
        }
        setSelAllBtnText();
    }
    // 取消按钮
    private void onAlubmCancelBtnClick() {
        Log.d(TAG,"取消");
        setListEditMode(AlbumListAdapter.Model.Click);
        setSelAllBtnText();
    }
    // 全选按钮
    private void onAlubmSelALLBtnClick() {
        // Flip, then apply: a flag going from true to false selects every file (SelType 1), from
        // false to true clears all (SelType 0). setSelAllBtnText then recomputes the flag from the
        // data, so an empty list ends with it false.
        NoALLSelFlag = !NoALLSelFlag;
        Log.d(TAG,"全选:" + NoALLSelFlag);
        setListAllSelect(ListItems, !NoALLSelFlag ? 1 : 0);
        setSelAllBtnText();
    }
    // 删除按钮
    private void onAlubmDeleteBtnClick() {
        Log.d(TAG,"删除按钮: ");
        // Only an empty list blocks the prompt here; in List mode the button is made unclickable
        // when nothing is selected, and in ImgPager mode it always is clickable.
        if(ListItems == null || ListItems.size() < 1){
            return;
        }
        showDeleteChoise();
    }
    // 分享按钮
    private void onAlubmShareBtnClick() {
        Log.d(TAG,"分享按钮: ");
        // In List mode the selected files are shared; in ImgPager mode the picture at the pager's
        // current position is.
        if(mVMode == VMode.List){
            if(ListItems == null || ListItems.size() < 1){
                return;
            }
            // For recordings the loop overwrites SelectPath at each match, so one recording is
            // shared: the last selected one in folder order.
            if(CurLoadkType == AlbumListItem.lgFType.REC){
                String SelectPath = null;
                for(AlbumListItem item : ListItems){
                    if(item == null || item.FileList == null){
                        continue;
                    }
                    for(AlbumListItem.lgFile file : item.FileList){
                        if(file.IsSel && file.Type == CurLoadkType){
                            SelectPath = file.getFilePath();
                        }
                    }
                }
                if(SelectPath == null){
                    return;
                }
                lgUtil.ShareVideos(mAct, SelectPath, lgLc.Str(mAct, R.string.AlbumChooserTitle_Share));
            }else if(CurLoadkType == AlbumListItem.lgFType.PIC){
                // For pictures every selected, non-null file of the current type is collected; the
                // list can be empty if nothing is selected.
                ArrayList<String> SelPicList = new ArrayList<>();
                for(AlbumListItem item : ListItems){
                    if(item == null || item.FileList == null){
                        continue;
                    }
                    for(AlbumListItem.lgFile file : item.FileList){
                        if(file == null){
                            continue;
                        }
                        if(file.IsSel && file.Type == CurLoadkType){
                            SelPicList.add(file.getFilePath());
                        }
                    }
                }
                lgUtil.ShareImages(mAct, SelPicList, lgLc.Str(mAct, R.string.AlbumChooserTitle_Share));
            }
            // After sharing from the list, the mode returns to Click, which clears all selections.
            setListEditMode(AlbumListAdapter.Model.Click);
        }else if(mVMode == VMode.ImgPager){
            Log.d(TAG,"分享按钮: -->" + PhotoListSelIdx);
            // Maps the pager position back to a file by walking ListItems in the same order
            // PhotoList was built.
            String SelPath = lgGetItemFilePathWithList(ListItems, PhotoListSelIdx);
            if(SelPath == null){
                return;
            }
            ArrayList<String> SelList = new ArrayList<>();
            SelList.add(SelPath);
            lgUtil.ShareImages(mAct, SelList, lgLc.Str(mAct, R.string.AlbumChooserTitle_Share));
        }
    }
    //=========================================
    // 删除确认 对话框 回调 接口
    //=========================================
    @Override
    public void lgDialogCallback(lgDialog Dialog,lgDialog.Even even, int Tag) {
        // Only the delete prompt's tag is acted on; the dialog is dismissed at the end for any tag
        // and event.
        if(Tag == P2P_DELETE_FILE){
            // In List mode a commit deletes every selected file, and any result, cancel included,
            // returns to Click mode with selections cleared.
            if(mVMode == VMode.List){
                if(even == lgDialog.Even.Commit){
                    lgDoDeleteFile();
                }
                setListEditMode(AlbumListAdapter.Model.Click);
                setSelAllBtnText();
            }else if(mVMode == VMode.ImgPager){
                if(even == lgDialog.Even.Commit){
                    if(PhotoListSelIdx < 0 || PhotoListSelIdx >= PhotoList.size()){
                        return;
                    }
                    // 遍历列表 找到目标文件 删除
                    lgDeleteItemWithList(ListItems,PhotoListSelIdx);
                    // 删除图片列表中的图片
                    PhotoList.remove(PhotoListSelIdx);
                    // 刷新列表
                    PhotoAdapter = new lgPhotoAdapter(mAct,PhotoList);
                    PhotoViewPager.setAdapter(PhotoAdapter);
                    // 判断下标
                    boolean HideFlag = false;
                    if(PhotoList.size() > 0) {
                        if (PhotoListSelIdx >= PhotoList.size()) {
                            PhotoListSelIdx = PhotoList.size() - 1;
                        }
                        PhotoViewPager.setCurrentItem(PhotoListSelIdx);
                    }else{
                        HideFlag = true;
                    }
                    // 设置文本信息
                    int ShowIdx = PhotoList.size() == 0 ? 0 : (PhotoListSelIdx + 1);
                    String TitleTextStr = String.format(Locale.ENGLISH,"%d/%d", ShowIdx, PhotoList.size());
                    TitleText.setText(TitleTextStr);
                    if(HideFlag){
                        Log.d(TAG,"onAlubmDeleteBtnClick: 结束");
                        // Leaving the pager also resets the title to the album title and
                        // re-enables the list controls.
                        setVmodle(VMode.List);
                        setSelAllBtnText();
                    }
                }
            }
        }
        Dialog.dismiss();  // 关闭 输入框视图
    }
    // 列表返回按钮
    private void onAlubmReturnBtnClick() {
        // The return button is visible only in ImgPager mode, so the List branch only logs.
        if(mVMode == VMode.ImgPager){
            setVmodle(VMode.List);
        }else{
            Log.d(TAG,"退出 列表 界面");
        }
    }
    //=========================================
    // 相册列表 Item 点击回调函数
    //=========================================
    @Override
    public void OnAlbumListAdapterItemClick(AlbumListAdapter Adapter, List<AlbumListItem> ItemList, int ListItemIdx, int ItemIdx) {
        // The adapter reports the folder index and the file index inside that folder; both are
        // used on ListItems without a bounds check.
        Log.i(TAG,"点击: " + ListItemIdx + " - " + ItemIdx);
        AlbumListItem.lgFile file = ListItems.get(ListItemIdx).FileList.get(ItemIdx);
        if(file.Type == AlbumListItem.lgFType.REC){
            Log.d(TAG,"播放视频:" + file.getFilePath());
            // Recordings open the player with the path and display name as extras; the flags reuse
            // an existing player on top of the task instead of stacking another.
            Intent intent = new Intent(mAct,lgPlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("PlayPathKey",file.getFilePath());
            intent.putExtra("PlayTitleKey",file.Name);
            mAct.startActivity(intent);
        }else if(file.Type == AlbumListItem.lgFType.PIC){
            // Pictures flatten every file of every folder into PhotoList and record the clicked
            // file's flat index. With folders of 3 and 2 files, clicking folder 1 file 0 gives
            // index 3, and the title reads "4/5".
            PhotoList.clear();
            int TmpFIdx = 0;
            int SelI = 0;
            for(AlbumListItem item : ListItems){
                int TmpCIdx = 0;
                for(AlbumListItem.lgFile flist : item.FileList) {
                    PhotoList.add(flist.getFilePath());
                    // 刚好是 点击的 位置时   赋值 当前 显示下标 = SelI
                    if(TmpFIdx == ListItemIdx && TmpCIdx== ItemIdx){
                        PhotoListSelIdx = SelI;
                    }
                    TmpCIdx++;  // 文件夹内 文件 下标增
                    SelI++;  // 列表所有文件 下标增
                }
                TmpFIdx++;  // 列表文件夹 下标增
            }
            // 刷新列表
            PhotoAdapter = new lgPhotoAdapter(mAct,PhotoList);
            // The pager gets a new adapter and the clicked position before the mode switch makes
            // it visible.
            PhotoViewPager.setAdapter(PhotoAdapter);
            PhotoViewPager.setCurrentItem(PhotoListSelIdx);
            setVmodle(VMode.ImgPager);
            String TitleTextStr = String.format(Locale.ENGLISH,"%d/%d", PhotoListSelIdx + 1 ,PhotoList.size());
            TitleText.setText(TitleTextStr);
        }
    }
    @Override
    public void OnAlbumListAdapterItemSelected(AlbumListAdapter Adapter, List<AlbumListItem> ItemList, int ListItemIdx, int ItemIdx) {
        // 对列表加锁 修改 数据
        synchronized (ItemList){
            AlbumListItem item = ListItems.get(ListItemIdx);
            AlbumListItem.lgFile file = item.FileList.get(ItemIdx);
            file.IsSel = !file.IsSel;
            item.FileList.set(ItemIdx,file);
            ListItems.set(ListItemIdx,item);
            Adapter.updataView(ListItemIdx, ListView);
        }
        Log.i(TAG,"Item 点击: " + ListItemIdx + " - " + ItemIdx);
        // Each toggle refreshes the select-all label and enables or disables delete/share from the
        // new count.
        setSelAllBtnText();
    }
    //=========================================
    // 相册列表 适配器 接口
    //=========================================
    // 当 列表项目 单独 全选按钮 点击回调 接口
    @Override
    public void OnAlbumListAdapterEditBtnClick(AlbumListAdapter Adapter, List<AlbumListItem> ItemList, int ListItemIdx) {
        // 对列表加锁 修改数据
        synchronized (ItemList) {
            // Per-folder toggle: if the adapter's bListIsSelAll reports the folder fully selected,
            // every file in it is unselected, otherwise every file is selected. A folder of 3 with
            // 1 selected becomes 3 selected.
            if (ItemList != null && ListItemIdx < ItemList.size()) {
                AlbumListItem item = ItemList.get(ListItemIdx);
                boolean SelAllFlag = Adapter.bListIsSelAll(item.FileList);
                for (int i = 0; i < item.FileList.size(); i++) {
                    AlbumListItem.lgFile file = item.FileList.get(i);
                    file.IsSel = !SelAllFlag;
                }
                Adapter.updataView(ListItemIdx, ListView);
            }
        }
        Log.i(TAG,"反选: " + ListItemIdx + " - " + ItemList.size());
        setSelAllBtnText();
    }
    //=========================================
    // 用户 按键 接口
    //=========================================
    @Override
    public boolean onBackPressed() {
        // Back presses are used in order: close the dialog, leave the pager, leave Select mode.
        // Only when none applies does it return true, and false means the press was handled here.
        if(lgDialogXxh.getVisibility() == View.VISIBLE){
            lgDialogXxh.dismiss();  // 关闭 输入框视图
        }else{
            if(mVMode == VMode.ImgPager){
                setVmodle(VMode.List);
            }else{
                // 设置列表 为 不可被编辑状态
                if(ListAdapter != null && ListAdapter.getModel() == AlbumListAdapter.Model.Select){
                    setListEditMode(AlbumListAdapter.Model.Click);
                }else{
                    return true;    // 退出 程序
                }
            }
        }
        return false;
    }

    /***************************************************************************************************
     * 调整 父 布局 View 大小的，控件调整大小 由父布局调整
     *
     * @param left      X轴 坐标
     * @param top       Y轴 坐标
     * @param width     控件 宽度
     * @param height    控件 高度
     * @param view      控件视图
     *
     ***************************************************************************************************/
    public static void setViewFLayout(float left, float top , float width , float height ,View view){
        // Sizes and offsets are truncated to int (172.8 becomes 172) and applied as width, height
        // and top/left margins relative to the parent's top-left corner; right and bottom margins
        // are zero.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) width, (int) height);
        layoutParams.setMargins((int) left,(int)top,0,0);
        view.setLayoutParams(layoutParams);
    }
    //**************************************************************************************
    // 修改 相册图片模式
    //**************************************************************************************
    private void setVmodle(VMode vMode){
        // Everything mode-specific is hidden first, then only what the new mode needs is shown, so
        // a switch never leaves views of the other mode visible.
        mVMode = vMode;
        BotyView.setVisibility(View.GONE);          // 中间列表
        PhotoViewPager.setVisibility(View.GONE);    // 图片浏览
        ListEidtBtn.setVisibility(View.GONE);       // 列表编辑按钮
        AlubmBtmView.setVisibility(View.GONE);      // 底部按钮
        ReturnBtn.setVisibility(View.GONE);         // 返回按钮
        float DMwidth = dmSize.widthPixels;            // 获取屏幕信息
        float DMheight = dmSize.heightPixels;
        float TopHeight = DMheight * TVHSl;         // 顶部高度
        float TopInf = DMheight * IndSl;            // 顶部间隔
        float Height = DMheight - TopHeight;        // 图片浏览高度 默认 屏幕高度 - 底部（子界面的顶部）高度
        float BtmHeight = TopHeight * 3 / 4f;       // 底部折点界面高度
        // 设置 界面参数 和 间隔宽度
        if(vMode == VMode.List){
            setViewFLayout(TopInf / 2f,BtmHeight + TopInf / 2f,DMwidth - TopInf,Height - (BtmHeight * 2) - TopInf,ListView);
            setViewFLayout(0,DMheight - BtmHeight - TopHeight,DMwidth,BtmHeight,AlubmBtmView);
        }else{
            setViewFLayout(0,DMheight - BtmHeight,DMwidth,BtmHeight,AlubmBtmView);
            setViewFLayout(TopInf / 2f,BtmHeight + TopInf / 2f,DMwidth - TopInf,Height - BtmHeight - TopInf,ListView);
        }

        if(vMode == VMode.List){            // 列表界面
            TitleText.setText(lgLc.Str(mAct,R.string.AlbumTitle_MyAlbum));
            BotyView.setVisibility(View.VISIBLE);
            ListEidtBtn.setVisibility(View.VISIBLE);
            setListEditMode(AlbumListAdapter.Model.Click);
            ListAdapter.notifyDataSetChanged();
            // The activity's own bottom bar is shown in List mode and hidden in the pager, which
            // uses that space for the delete/share bar.
            mAct.BotmView.setVisibility(View.VISIBLE);
        }else if(vMode == VMode.ImgPager){  // 图片浏览界面
            String TitleTextStr = String.format(Locale.ENGLISH,"%d/%d", PhotoListSelIdx + 1 ,PhotoList.size());
            TitleText.setText(TitleTextStr);
            PhotoViewPager.setVisibility(View.VISIBLE);
            AlubmBtmView.setVisibility(View.VISIBLE);
            ReturnBtn.setVisibility(View.VISIBLE);
            mAct.BotmView.setVisibility(View.GONE);
            // In the pager both buttons are always enabled with the active icons and text colors,
            // since they act on the current picture rather than on a selection.
            DeleteBtn.setClickable(true);
            ShareBtn.setClickable(true);
            DeleteBtnImg.setBackgroundResource(R.mipmap.album_icon_delete_1);
            ShareBtnImg.setBackgroundResource(R.mipmap.album_icon_enjoy_1);
            DeleteBtnText.setTextColor(0xff48d9b2);
            ShareBtnText.setTextColor(0xff48d9b2);
        }
        Log.d(TAG,"setVmodle: " + mAct.BotmView.getVisibility() + "  " + View.GONE);
    }
    //**************************************************************************************
    // 设置相册列表编辑按钮 状态
    //**************************************************************************************
    private void setListEidtBtnState(boolean State){
        // One switch for empty and non-empty lists: the edit button is clickable and opaque, or
        // unclickable at half alpha, and the empty view and the list swap visibility.
        ListEidtBtn.setClickable(State);
        ListEidtBtn.setAlpha(State ? 1.0f : 0.5f);
        AlEmptyView.setVisibility(State ? View.GONE : View.VISIBLE);
        ListView.setVisibility(State ? View.VISIBLE : View.GONE);
    }
    //**************************************************************************************
    // 设置列表全选状态
    //**************************************************************************************
    private void setListAllSelect(List<AlbumListItem> ListItems, int SelType){
        if(ListItems == null){
            return;
        }
        synchronized (ListItems) {
            for (int i = 0; i < ListItems.size(); i++) {
                AlbumListItem item = ListItems.get(i);
                for (int j = 0; j < item.FileList.size(); j++) {
                    AlbumListItem.lgFile file = item.FileList.get(j);
                    if (SelType == 0 || SelType == 1) {
                        file.IsSel = SelType == 0 ? false : true;
                    } else {
                        file.IsSel = !file.IsSel;
                    }
                }
            }
            // 更新UI
            ListAdapter.notifyDataSetChanged();
        }
    }
    //**************************************************************************************
    // 设置 列表 是否可以编辑
    //**************************************************************************************
    public void setListEditMode(AlbumListAdapter.Model mod){
        // A no-op in ImgPager mode, so neither the adapter mode, the layout nor the selection
        // changes there.
        if(VMode.List != mVMode){
            return;
        }
        ListAdapter.setInterface(this,mod);
        ListEidtBtn.setVisibility(View.GONE);
        CancelBtn.setVisibility(View.GONE);
        SelALLBtn.setVisibility(View.GONE);
        AlubmBtmView.setVisibility(View.GONE);
        // The picture/recording tabs are disabled and dimmed in Select mode, so the loaded type
        // cannot change while files are selected.
        PicBtn.setClickable(mod == AlbumListAdapter.Model.Click);
        RecBtn.setClickable(mod == AlbumListAdapter.Model.Click);
        PicBtn.setAlpha(mod == AlbumListAdapter.Model.Click ? 1.0f : 0.5f);
        RecBtn.setAlpha(mod == AlbumListAdapter.Model.Click ? 1.0f : 0.5f);
        // Here Height is screen minus two top bars: 1536 on a 1920 px screen. Select mode makes
        // the list 1536 - 288 - 48 = 1200 tall to leave room for the bottom bar; Click mode makes
        // it 1344.
        float DMwidth = dmSize.widthPixels;             // 获取屏幕信息
        float DMheight = dmSize.heightPixels;
        float TopHeight = DMheight * TVHSl;
        float TopInf = DMheight * IndSl;
        float Width = DMwidth;
        float Height = DMheight - (TopHeight * 2);
        float BtmHeight = TopHeight * 3 / 4f;
        if(mod == AlbumListAdapter.Model.Select){
            setViewFLayout(TopInf / 2,BtmHeight + TopInf / 2f,Width - TopInf,Height - BtmHeight * 2 - TopInf,ListView);
            CancelBtn.setVisibility(View.VISIBLE);
            SelALLBtn.setVisibility(View.VISIBLE);
            AlubmBtmView.setVisibility(View.VISIBLE);
        }else{
            setViewFLayout(TopInf / 2,BtmHeight + TopInf / 2f,Width - TopInf,Height - BtmHeight - TopInf,ListView);
            ListEidtBtn.setVisibility(View.VISIBLE);
        }
        // Every call, either mode, clears all selections.
        setListAllSelect(ListItems, 0);
    }
    //**************************************************************************************
    // 设置全选按钮 文本信息
    //**************************************************************************************
    private void setSelAllBtnText(){
        // Any unselected file gives the select-all label; all selected, or an empty list, gives
        // the cancel label. With 5 files all selected, bNoAllSel is false and the cancel label
        // shows. Delete and share are enabled only when at least one file is selected.
        ListSelInFo listSelItemSelInFo = getListSelItemSelInFo(ListItems);
        NoALLSelFlag = listSelItemSelInFo.bNoAllSel;
        SelALLBtn.setText(NoALLSelFlag ? lgLc.Str(mAct,R.string.AlbumBtn_AllChoice) :
                lgLc.Str(mAct,R.string.AlbumBtn_AllCancel));
        setListEidtBtnState(ListItems.size() > 0);
        if(listSelItemSelInFo.Count > 0){
            DeleteBtn.setClickable(true);
            ShareBtn.setClickable(true);
            DeleteBtnImg.setBackgroundResource(R.mipmap.album_icon_delete_1);
            ShareBtnImg.setBackgroundResource(R.mipmap.album_icon_enjoy_1);
            DeleteBtnText.setTextColor(0xff48d9b2);
            ShareBtnText.setTextColor(0xff48d9b2);
        }else{
            DeleteBtn.setClickable(false);
            ShareBtn.setClickable(false);
            DeleteBtnImg.setBackgroundResource(R.mipmap.album_icon_delete);
            ShareBtnImg.setBackgroundResource(R.mipmap.album_icon_enjoy);
            DeleteBtnText.setTextColor(0xff999999);
            ShareBtnText.setTextColor(0xff999999);
        }
    }
    //**************************************************************************************
    // 获取列表选择状态信息
    //**************************************************************************************
    private ListSelInFo getListSelItemSelInFo(List<AlbumListItem> ListItems){
        // Resets the shared holder, then counts non-null files and selected ones. A null list
        // returns the reset values, and the adapter is also refreshed each time.
        ListSelInFo.reset();
        if(ListItems == null){
            return ListSelInFo;  // 返回默认值
        }
        // 对列表加锁 修改 数据
        synchronized (ListItems) {
            for (int i = 0; i < ListItems.size(); i++) {
                AlbumListItem item = ListItems.get(i);
                if (item == null) {
                    continue;
                }
                for (int j = 0; j < item.FileList.size(); j++) {
                    AlbumListItem.lgFile file = item.FileList.get(j);
                    if (file == null) {
                        continue;
                    }
                    ListSelInFo.Size++;
                    if (file.IsSel) {
                        ListSelInFo.Count++;
                    } else {
                        ListSelInFo.bNoAllSel = true;
                    }
                }
            }
            // 更新UI
            ListAdapter.notifyDataSetChanged();
        }
        return ListSelInFo;
    }
    //**************************************************************************************
    // 加载本地文件 指定文件夹
    //**************************************************************************************
    private int LoadFilePath(AlbumListItem.lgFType Type, List<AlbumListItem> lFolList, boolean bAdd){
        // Loads one level: each entry under the type's root path becomes a folder item, kept only
        // if loadItem left files in it. bAdd true clears the list first. Returns -1 for a null
        // path or list, -2 if the path is missing, -3 if it is not a directory, -4 if listing
        // fails, 0 on success.
        String lgPath = null;   // 指定路径
        // CurLoadkType and the tab backgrounds change even if loading then fails.
        CurLoadkType = Type;
        PicBtn.setBackgroundResource(Type == AlbumListItem.lgFType.PIC ? R.mipmap.alubm_icon_btnbg_1 :
                R.mipmap.alubm_icon_btnbg_0);
        RecBtn.setBackgroundResource(Type == AlbumListItem.lgFType.REC ? R.mipmap.alubm_icon_btnbg_1 :
                R.mipmap.alubm_icon_btnbg_0);
        // 初始化 用户 信息 路径
        if(CurLoadkType == AlbumListItem.lgFType.PIC){
            lgPath = lgP2PMange.LocalPhotoPath;
        }else{
            lgPath = lgP2PMange.LocalRecordPath;
        }
        // 对列表加锁 修改 数据
        synchronized (this) {
            // 判断对象是否为空 以及当 bAdd 为真时清空 列表
            if (lgPath == null || lFolList == null) {
                return -1;
            }
            if(bAdd) {
                lFolList.clear();
            }
            // 判断当前录像存储路径是否 存在 如果不存在则 报异常 结束
            if(!AlbumListItem.FileIsExists(lgPath)){
                Log.e(TAG,"件夹路径 异常/不存在：" + lgPath);
                return -2;
            }
            // 判断 当前路径是否为文件夹
            File LgFile = new File(lgPath);
            if(!LgFile.isDirectory()){
                Log.e(TAG,"不是文件夹路径：" + lgPath);
                return -3;
            }
            // 遍历SD卡目录 加载 每个文件夹下的缩略图
            String[] files = LgFile.list();
            if(files == null){
                return -4;
            }
            // 遍历 列表文件 项
            for(String f : files){
                AlbumListItem ai = new AlbumListItem(f);
                ai.loadItem(AlbumListItem.getFolderPath(lgPath,f),Type,true);
                if(ai.FileList != null && ai.FileList.size() > 0) {
                    lFolList.add(ai);
                }
            }
            Log.d(TAG,"加载路径: " + lgPath);
        }
        // 更新UI
        ListAdapter.notifyDataSetChanged();
        boolean ListIsNotEmpty = lFolList.size()  > 0;
        setListEidtBtnState(ListIsNotEmpty);
        return 0;
    }
    //**************************************************************************************
    // 加载指定文件 加载所有 Item
    //**************************************************************************************
    private int LoadFolderPath(AlbumListItem.lgFType Type, List<AlbumListItem> lFolList){
        // Clears the list, shows the empty state, then merges: pictures from LocalPhotoPath only,
        // recordings from LocalRecordPath plus every subfolder of SdRecordDlPath. Returns -1 for a
        // null list, -2/-3/-4 for a missing, non-directory or unreadable SD path, and 0 after
        // sorting by AlbumListItem's natural order.
        if(lFolList == null){
            return -1;
        }
        PicBtn.setBackgroundResource(Type == AlbumListItem.lgFType.PIC ? R.mipmap.alubm_icon_btnbg_1 :
                R.mipmap.alubm_icon_btnbg_0);
        RecBtn.setBackgroundResource(Type == AlbumListItem.lgFType.REC ? R.mipmap.alubm_icon_btnbg_1 :
                R.mipmap.alubm_icon_btnbg_0);
        // 清空列表 如果已经存在的列表数据
        lFolList.clear();
        ListAdapter.notifyDataSetChanged();
        // The edit button stays disabled and the empty view visible until LoadFileItem finds files
        // and switches them back.
        setListEidtBtnState(false);
        // 存储视图模式
        CurLoadkType = Type;
        // The empty-state picture and text follow the type, so an empty recording list shows
        // different art and wording than an empty picture list.
        AlEmptyImg.setImageResource(CurLoadkType == AlbumListItem.lgFType.PIC ? R.mipmap.mine_album_image_bg : R.mipmap.mine_album_video_bg);
        AlEmptyText.setText(lgLc.Str(mAct,CurLoadkType == AlbumListItem.lgFType.PIC ? R.string.AlbumList_PicEmptyText : R.string.AlbumList_RecEmptyText));
        // 初始化 本地 信息 路径
        if(Type == AlbumListItem.lgFType.PIC) {
            LoadFileItem(lgP2PMange.LocalPhotoPath,Type, lFolList);
        }else if(Type == AlbumListItem.lgFType.REC){
            LoadFileItem(lgP2PMange.LocalRecordPath,Type, lFolList);
            // SD卡 录像路径
            String FolderPath = lgP2PMange.SdRecordDlPath;
            // 判断当前录像存储路径是否 存在 如果不存在则 报异常 结束
            if(!AlbumListItem.FileIsExists(FolderPath)){
                Log.e(TAG,"件夹路径 异常/不存在：" + FolderPath);
                // The local record folders are still sorted before returning.
                Collections.sort(lFolList);
                return -2;
            }
            // 判断 当前路径是否为文件夹
            File LgFile = new File(FolderPath);
            if(!LgFile.isDirectory()){
                Log.e(TAG,"不是文件夹路径：" + FolderPath);
                return -3;
            }
            // 遍历SD卡目录 加载 每个文件夹下的缩略图
            String[] files = LgFile.list();
            if(files == null){
                return -4;
            }
            // Each subfolder of the SD path is used as a further root, so folder names found there
            // merge with same-named folders already loaded from the local path.
            for(String f : files){
                LoadFileItem(AlbumListItem.getFolderPath(FolderPath,f),Type, lFolList);
            }
        }
        // 对列表中的 所有 Item 进行排序
        Collections.sort(lFolList);
        return 0;
    }
    //**************************************************************************************
    // 加载每个 Item 中的 文件 到 列表视图
    //**************************************************************************************
    private int LoadFileItem(String lgPath, AlbumListItem.lgFType Type, List<AlbumListItem> lFolList){
        synchronized (this) {
            // 判断对象是否为空
            if (lgPath == null || lFolList == null) {
                return -1;
            }
            // 判断当前录像存储路径是否 存在 如果不存在则 报异常 结束
            if (!AlbumListItem.FileIsExists(lgPath)) {
                Log.e(TAG, "件夹路径 异常/不存在：" + lgPath);
                return -2;
            }
            // 判断 当前路径是否为文件夹
            File LgFile = new File(lgPath);
            if (!LgFile.isDirectory()) {
                Log.e(TAG, "不是文件夹路径：" + lgPath);
                return -3;
            }
            // 遍历SD卡目录 加载 每个文件夹下的缩略图
            String[] files = LgFile.list();
            if (files == null) {
                return -4;
            }
            Log.i(TAG, "加载路径: " + lgPath);
            // 遍历 列表文件 项
            for (String f : files) {
                AlbumListItem ai;
                boolean AddFlag = false;
                // An entry whose name matches an existing item's Title reuses that item instead of
                // adding a duplicate. A new item is added only when loadItem left files in it, so
                // empty folders never appear.
                ai = FolderIsExists(f, lFolList);   // 如果已经存在 则直接使用 存在的 文件夹 信息
                if (ai == null) {
                    AddFlag = true;    // 需要添加到 列表中
                    ai = new AlbumListItem(f);
                }
                ai.loadItem(AlbumListItem.getFolderPath(lgPath, f), Type, false);
                if (ai.FileList != null && ai.FileList.size() > 0) {
                    if (AddFlag) {
                        lFolList.add(ai);
                    }
                }
            }
        }
        // 更新UI
        ListAdapter.notifyDataSetChanged();
        boolean ListIsNotEmpty = lFolList.size()  > 0;
        setListEidtBtnState(ListIsNotEmpty);
        return 0;
    }
    //**************************************************************************************
    // 判断指定文件夹是否存在 如果存在 返回 Item 不存在 返回null
    //**************************************************************************************
    private AlbumListItem FolderIsExists(String FolderName, List<AlbumListItem> lFolList){
        // A null or empty name, or a null list, returns null; otherwise the first item whose Title
        // equals the name exactly is returned, by a linear scan.
        if(FolderName == null || FolderName.equals("") || lFolList == null){
            return null;
        }
        for(AlbumListItem i : lFolList){
            if(i.Title.equals(FolderName)){
                return i;
            }
        }
        return null;
    }
    //===============================================================================
    // 显示 删除确认 对话框
    //===============================================================================
    private void showDeleteChoise(){
        // The prompt is tagged with P2P_DELETE_FILE so lgDialogCallback recognizes its result.
        lgDialogXxh.setCancelText(lgLc.Str(mAct,R.string.lgDBtn_NO));
        lgDialogXxh.setCommitText(lgLc.Str(mAct,R.string.lgDBtn_YES));
        lgDialogXxh.show(lgDialog.Type.Prompt,P2P_DELETE_FILE,lgLc.Str(mAct,R.string.lgDTitle_Prompt),lgLc.Str(mAct,R.string.lgDPrompt_MakeSureDelFile));
    }
    //============================================
    // 弹出消息
    //============================================
    private void lgShowMsg(String Msg){
        // Shows a short toast on the host activity.
        Toast.makeText(mAct,Msg,Toast.LENGTH_SHORT).show();
    }
    //============================================
    // 删除文件扩展功能 获取选中的图片路径 删除
    //============================================
    // 通过下标获取 图片路径
    @SuppressWarnings("all")
    private String lgGetItemFilePathWithList(List<AlbumListItem> ListItems, int ItemIdx)
    {
        // A negative index or a null list returns null. The walk skips null folders and files and
        // counts the rest in order, so with folders of 2 and 3 files index 3 returns the second
        // folder's second file; an index past the end returns null.
        if(ListItems == null){
            return null;
        }
        if(ItemIdx < 0){
            return null;
        }
        int sIdx  = 0;
        for(AlbumListItem item : ListItems){
            if(item == null){
                continue;
            }
            for(AlbumListItem.lgFile file : item.FileList){
                if(file == null){
                    continue;
                }
                if(sIdx == ItemIdx){
                    return file.getFilePath();
                }
                sIdx++;
            }
        }
        return null;
    }
    // 通过下标删除文件
    private void lgDeleteItemWithList(List<AlbumListItem> ListItems, int ItemIdx)
    {
        // Same walk as lgGetItemFilePathWithList. The matching file is deleted from disk and from
        // its folder, an emptied folder is dropped, and the method returns at once, so neither
        // for-each goes on over a list it just changed.
        if(ListItems == null){
            return;
        }
        if(ItemIdx < 0){
            return;
        }
        int sIdx  = 0;
        for(AlbumListItem item : ListItems){
            if(item == null){
                continue;
            }
            for(AlbumListItem.lgFile file : item.FileList){
                if(file == null){
                    continue;
                }
                if(sIdx == ItemIdx){
                    Log.d(TAG,"删除: " + ItemIdx + "  path:" + file.getFilePath());
                    lgDeleteFile(file.getFilePath());
                    item.FileList.remove(file);
                    if(item.FileList.size() == 0){
                        ListItems.remove(item);
                    }
                    return;
                }
                sIdx++;
            }
        }
    }
    // 删除指定文件
    public boolean lgDeleteFile(String path) {
        // Returns false when the path is not an existing regular file, a directory for example.
        // lgDeleteItemWithList ignores the result.
        Boolean result = false;
        // A missing path or a directory fails isFile and returns false without deleting; otherwise
        // the result is whatever File.delete reports.
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            result = file.delete();
        }
        return result;
    }
    //============================================
    // 删除选中文件
    //============================================
    private void lgDoDeleteFile(){
        // Starts true and turns false when a selected file cannot be deleted and still exists on
        // disk.
        boolean bAllDeleted = true;
        // 对列表加锁 修改 数据
        synchronized (ListItems) {
            // 遍历列表
            for(int i = ListItems.size() - 1; i >= 0; i--){
                AlbumListItem e = ListItems.get(i);
                if(e != null) {
                    if(e.FileList.size() >= 1){
                        for(int t = (e.FileList.size() - 1); t >= 0; t--){
                            AlbumListItem.lgFile f = e.FileList.get(t);
                            if(f != null){
                                if(f.IsSel) {
                                    // A failed delete whose file still exists keeps its entry in
                                    // the list; if the file is gone anyway the entry is removed
                                    // like a deleted one.
                                    if(!lgDeleteFile(f.getFilePath()) && new File(f.getFilePath()).exists()){  // 删除文件
                                        bAllDeleted = false;
                                        continue;
                                    }
                                    // A recording also has its thumbnail file removed; that result
                                    // is not checked.
                                    if(f.Type == AlbumListItem.lgFType.REC){
                                        lgDeleteFile(f.getVideoThumb());    // 删除对应的 图片
                                    }
                                    e.FileList.remove(t);           // 删除对应列表文件
                                }
                            }
                        }
                        // A folder left empty by the deletions is removed, as are folders that
                        // were empty or null before.
                        if(e.FileList.size() < 1){
                            ListItems.remove(i);
                        }
                    }else{
                        ListItems.remove(i);
                    }
                }else{
                    ListItems.remove(i);
                }
            }
        }
        // Shown only when every selected file was removed from disk.
        if(bAllDeleted) {
            String str = lgLc.Str(mAct,R.string.ShowMsg_DeleteSuccess);
            lgShowMsg(str);
        }
    }



}
