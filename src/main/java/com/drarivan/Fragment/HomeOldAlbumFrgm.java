/*
 * Shows locally saved pictures or recordings as a list of folder groups. The user can switch
 * between the two types, open a picture in a swipeable pager or a recording in a player activity,
 * and select files to delete or share. Views are sized and placed in code from the screen's pixel
 * dimensions through setViewFLayout. ListItems is the one model shared by the list adapter, the
 * selection helpers, the delete routines and the pager index: LoadFolderPath refills it in place,
 * adapter callbacks toggle each file's IsSel, and setSelAllBtnText recomputes button states after
 * each change. setVmodle switches between List and ImgPager, setListEditMode switches List between
 * click and select, and the delete button only opens the shared lgDialog, whose callback performs
 * the deletion for the current mode.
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
 * Acts as its own dialog, list-adapter, click and back-key listener; onResume registers it with
 * the host activity and the dialog, and onPause unregisters it, so those callbacks only arrive
 * while the fragment is in the foreground.
 */
public class HomeOldAlbumFrgm extends Fragment
        implements lgDialog.lgDialogInterface, AlbumListAdapter.AlbumListAdapterInterface, View.OnClickListener, lgBackPressedInterFace {


    /**
     * Log tag shared by every Log call in this fragment.
     */
    private static final String TAG = "HomeAlbumFrgm";
    //region <公共变量>
    private lgP2PMange P2PMange = lgP2PMange.getInstance();
    /**
     * Read by share, delete, back and setListEditMode to decide what an action applies to;
     * setListEditMode does nothing unless this is List.
     */
    private VMode  mVMode = VMode.List;      // 界面当前模式
    /**
     * Key passed to lgDialogXxh.show and matched in lgDialogCallback, which routes the
     * confirmation back to the delete logic.
     */
    private static final int P2P_DELETE_FILE = 0x00; //删除文件
    private DisplayMetrics dmSize = null;   // 屏幕尺寸
    private HomeActivity mAct = null;
    /**
     * Height of the top bar as a fraction of screen height; on a 1920 px tall screen this gives
     * 192 px, and three quarters of it (144 px) becomes the standard button size used throughout
     * the layout code.
     */
    private float TVHSl  = 0.1f;            // 顶部 -- 导航栏：总高度
    /**
     * Spacing as a fraction of screen height; 0.025 of 1920 px gives 48 px, used as the list's
     * side and top inset.
     */
    private float IndSl  = 0.025f;          // 顶部 -- 间隔
    //endregion

    //region <顶部按键变量>
    private FrameLayout TopView     = null;         // Top View
    private Button      ReturnBtn   = null;         //返回按钮
    private TextView    TitleText   = null;         //标题
    private Button      ListEidtBtn = null;         //列表编辑按钮
    private TextView    CancelBtn   = null;         //取消按钮
    private TextView    SelALLBtn   = null;         //全选按钮
    //endregion

    //region <空白界面>
    private FrameLayout AlEmptyView = null;
    private ImageView   AlEmptyImg  = null;
    private TextView    AlEmptyText = null;
    //endregion

    //region <底部 -- 主体 >
    private FrameLayout BotyView = null;
    private TextView    PicBtn  = null;             // 图片按钮
    private TextView    RecBtn  = null;             // 录像按钮
    private ListView    ListView = null;
    private AlbumListAdapter   ListAdapter = null;
    private List<AlbumListItem> ListItems = new ArrayList<>();
    /**
     * Static, so the picture/recording tab chosen last outlives this fragment instance; onStart
     * reloads the list with whichever type it holds.
     */
    private static AlbumListItem.lgFType CurLoadkType = AlbumListItem.lgFType.PIC;
    //endregion

    //region <图片 -- 来自 VmodePhoto >
    private lgViewPager PhotoViewPager  = null;
    private lgPhotoAdapter PhotoAdapter = null;
    // <轮播状态>
    private ArrayList<String> PhotoList = new ArrayList<>();              // 文件路径
    //endregion

    //region <播放、 录像 - 底部状态栏>
    private FrameLayout AlubmBtmView = null;                    //底部视图 -- Fl
    private FrameLayout AlubmTopLine = null;                    //细线
    private FrameLayout AlubmMidLine = null;                    //细线
    private FrameLayout DeleteBtn    = null;                    //删除  -- Fl
    private ImageView   DeleteBtnImg = null;                    //  -- Img
    private TextView    DeleteBtnText= null;                    //  --Text
    private FrameLayout ShareBtn     = null;                    //分享  -- Fl
    private ImageView   ShareBtnImg  = null;                    //  -- Img
    private TextView    ShareBtnText = null;                    //  --Text
    //endregion

    //region <核查弹窗>
    private lgDialog lgDialogXxh    = null;                 // 检测弹窗
    /**
     * True while at least one listed file is unselected (recomputed in setSelAllBtnText); the
     * select-all button flips it and selects all files when it becomes false.
     */
    private boolean  NoALLSelFlag   = true;                 // 默认：全选就是选择
    //endregion

    public HomeOldAlbumFrgm() {

    }

    //region <重写声明周期>
    @Override
    public void onAttach(Context context){
        // No setup here; the host activity is read later in onCreate.
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The host must be a HomeActivity, otherwise this cast throws; the reference is used for
        // its BotmView and BackPressedInterFace fields.
        mAct = (HomeActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated without attaching; the framework adds the returned view to the container.
        View view = inflater.inflate(R.layout.frgm_old_home_album, container, false);

        //region <获取屏幕尺寸>
        dmSize = getResources().getDisplayMetrics();
        //endregion

        //region <定义UI变量>
        lgFindTopView(view, dmSize);    // 预览模式：顶部
        // Also creates ListAdapter and PhotoAdapter, which the later setup and every mode switch
        // depend on.
        lgFindBotyView(view, dmSize);   // 主体界面
        lgFindBotmView(view, dmSize);   // 预览选择底部状态栏
        // Finds the confirmation dialog; onResume dereferences it, so it must exist before the
        // fragment resumes.
        lgFindIputDialog(view, dmSize); // 控制弹窗
        //endregion

        Log.d(TAG, "onCreateView: ");
        // All fields referenced by onStart are assigned by now.
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart(){
        super.onStart();

        // Reapplies the current mode's layout; in List mode this also resets the list to click
        // mode.
        setVmodle(mVMode);
        // Reloads the folder list from disk on every start, so files added or removed while the
        // fragment was stopped appear.
        LoadFolderPath(CurLoadkType, ListItems);
        // Returns to click mode, which also clears every IsSel flag on the freshly loaded files.
        setListEditMode(AlbumListAdapter.Model.Click);
        // Syncs the select-all label, the edit button and the delete/share buttons with the
        // reloaded list.
        setSelAllBtnText();

        Log.d(TAG, "onStart: "+mVMode);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Registers for back presses and dialog results only while visible; onPause clears both so
        // a hidden fragment receives neither.
        mAct.BackPressedInterFace = this;
        lgDialogXxh.Interface     = this;

        // Reapplies the mode, which also reshows or hides the host activity's BotmView to match.
        setVmodle(mVMode);

        Log.d(TAG, "onResume: "+mVMode);
    }

    @Override
    public void  onPause(){
        // Cleared before super.onPause so no back press or dialog result reaches this fragment
        // once it stops being in front.
        mAct.BackPressedInterFace = null;
        lgDialogXxh.Interface     = null;

        super.onPause();

        Log.d(TAG, "onPause: "+mVMode);
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDetach(){
        super.onDetach();
    }

    //endregion

    //region <定义 ID变量>

    private void lgFindTopView(View view, DisplayMetrics dm){
        TopView     = view.findViewById(R.id.FrgmOldAlubmTopView);
        ReturnBtn   = view.findViewById(R.id.FrgmOldAlubmReturnBtn);
        TitleText   = view.findViewById(R.id.FrgmOldAlubmTieleText);
        ListEidtBtn = view.findViewById(R.id.FrgmOldAlubmEditListBtn);
        CancelBtn   = view.findViewById(R.id.FrgmOldAlubmCancelBtn);
        SelALLBtn   = view.findViewById(R.id.FrgmOldAlubmSelALLBtn);

        // Pixel sizes below are all derived from screen metrics; e.g. 1080x1920 gives TVH 192, IND
        // 48 and BTNWH 144.
        float ScrWidth  = dm.widthPixels;
        float ScrHeight = dm.heightPixels;

        float TVH    = ScrHeight * TVHSl;
        float IND    = ScrHeight * IndSl;
        float BTNWH  = TVH * 3 / 4;

        // The top bar spans the full width with height TVH.
        setViewFLayout(0,     0,          ScrWidth,    TVH,          TopView);
        // Buttons sit at y = TVH - BTNWH (48 px in the example), so they hug the bottom of the top
        // bar.
        setViewFLayout(0,     TVH-BTNWH,    ScrWidth,    BTNWH,        TitleText);
        setViewFLayout(0,     TVH-BTNWH,    BTNWH,       BTNWH,        ReturnBtn);
        setViewFLayout(0,     TVH-BTNWH,    BTNWH * 1.2f,BTNWH,        CancelBtn);
        // Edit button sits flush right: x = width - BTNWH, 936 px in the example.
        setViewFLayout(ScrWidth-BTNWH,         TVH-BTNWH,    BTNWH,      BTNWH,        ListEidtBtn);
        // Select-all is two buttons wide and ends at the right edge (x 792, width 288 in the
        // example), overlapping the edit button's slot; setListEditMode shows only one of the two
        // at a time.
        setViewFLayout(ScrWidth-BTNWH*2,       TVH-BTNWH,  BTNWH*2,    BTNWH,        SelALLBtn);
        // Text sizes are in raw pixels derived from button height, e.g. 72 px title and 45 px
        // cancel/select-all text for a 144 px button.
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BTNWH/2);
        CancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BTNWH/3.2f);
        SelALLBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BTNWH/3.2f);
        CancelBtn.setPadding((int) (BTNWH/6), 0, 0, 0);
        SelALLBtn.setPadding(0, 0, (int) (BTNWH/6), 0);

        ReturnBtn.setOnClickListener(this);
        ListEidtBtn.setOnClickListener(this);
        CancelBtn.setOnClickListener(this);
        SelALLBtn.setOnClickListener(this);
    }
    /**
     * Locates and lays out the type tabs, the folder list, the picture pager and the empty
     * placeholder, and creates both adapters over the shared lists.
     */
    private void lgFindBotyView(View view, DisplayMetrics dm){
        BotyView    = view.findViewById(R.id.FrgmOldAlubmBotyView);
        PicBtn      = view.findViewById(R.id.FrgmOldAlubmPicBtn);
        RecBtn      = view.findViewById(R.id.FrgmOldAlubmRecBtn);
        ListView     = view.findViewById(R.id.FrgmOldAlubmListView);
        PhotoViewPager  = view.findViewById(R.id.FrgmOldPhotoViewPager);
        AlEmptyView = view.findViewById(R.id.FrgmOldAlubmEmptyView);
        AlEmptyImg  = view.findViewById(R.id.FrgmOldAlubmEmptyImg);
        AlEmptyText = view.findViewById(R.id.FrgmOldAlubmEmptyText);

        float ScrWidth  = dm.widthPixels;
        float ScrHeight = dm.heightPixels;

        float TVH    = ScrHeight * TVHSl;
        float IND    = ScrHeight * IndSl;
        float BTNWH  = TVH * 3 / 4;

        // Body height leaves room for the top bar and a bottom bar of equal height: 1920 - 2*192 =
        // 1536 px in the example.
        float BVH = ScrHeight-TVH*2;

        // The body sits directly under the top bar; the children below are laid out relative to
        // its origin.
        setViewFLayout(0,     TVH,          ScrWidth,    BVH,          BotyView);  // 主体图层
        // Picture and recording tabs split the width into two halves, each BTNWH tall.
        setViewFLayout(0,     0,            ScrWidth/2,  BTNWH,        PicBtn);    // 图片按钮
        setViewFLayout(ScrWidth/2,     0,   ScrWidth/2,  BTNWH,        RecBtn);    // 录像按钮
        // The list fills the body below the tabs with an IND/2 inset: (24, 168) with size
        // 1032x1344 in the example; setListEditMode later recomputes its height.
        setViewFLayout(IND/2, IND/2+BTNWH,  ScrWidth-IND,  BVH-BTNWH-IND,         ListView);    // 列表
        // The pager starts under the top bar and reserves only one button height at the bottom for
        // the action bar: 1584 px tall in the example.
        setViewFLayout(0, TVH,  ScrWidth,  ScrHeight-TVH-BTNWH, PhotoViewPager);      // 图片视图
        PicBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BTNWH/2);
        RecBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BTNWH/2);

        //region <列表适配器>
        ListAdapter = new AlbumListAdapter(mAct, ListItems, ScrWidth-IND);
        ListAdapter.setInterface(this, AlbumListAdapter.Model.Click);
        ListView.setAdapter(ListAdapter);
        ListView.setVerticalScrollBarEnabled(true);
        // Shows the empty placeholder or the list depending on whether any folder is loaded.
        setListEidtBtnState(ListItems.size() > 0 ? true : false);
        //endregion

        //region <撸图 Adapter>
        PhotoAdapter = new lgPhotoAdapter(mAct, PhotoList);
        // The pager adapter holds PhotoList; after PhotoList changes a new adapter is set rather
        // than notifying this one.
        PhotoViewPager.setAdapter(PhotoAdapter);
        // Keeps PhotoListSelIdx and the "n/total" title in step with swipes.
        PhotoViewPager.setOnPageChangeListener(mPageChangeListener);
        //endregion

        //region <空白图层>
        float EignWHOffSet = 0.45f;
        float EignRatio    = 461f/477f;
        float BottyEighOffSet = 0.8f;
        // Placeholder image width is 45% of screen width, capped at 500 px; 1080 px gives 486 px.
        float EignWH = ScrWidth * EignWHOffSet;
              EignWH = EignWH > 500 ? 500 : EignWH;
        float EignW = EignWH;
        // Height follows from the fixed 461:477 ratio: 486 px wide gives about 469.7 px tall.
        float EignH = EignW * EignRatio;
        // Vertical gap that would centre the image in the body: (1920 - 384 - 469.7) / 2 ≈ 533 px.
        float EignGap = (ScrHeight - TVH*2 - EignH)/2;
        // Shift that raises the image and text together: 0.8 * 144 = 115.2 px, also used as the
        // text row height.
        float EighMY = BottyEighOffSet * BTNWH;

        setViewFLayout(0, 0,        ScrWidth, ScrHeight-TVH*2, AlEmptyView);
        // Image is centred horizontally and drawn at y ≈ 533 - 115 = 418 in the example.
        setViewFLayout((ScrWidth-EignW)/2, EignGap-EighMY, EignW, EignH, AlEmptyImg);
        // Text row sits IND below the image: y ≈ 533 + 470 + 48 - 115 ≈ 936, with text half the
        // row height (57.6 px).
        setViewFLayout(0, EignGap+EignH+IND-EighMY,        ScrWidth, EighMY, AlEmptyText);
        AlEmptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, EighMY/2);

        //endregion
        PicBtn.setOnClickListener(this);
        RecBtn.setOnClickListener(this);


    }
    /**
     * Builds the delete/share action bar shared by select mode in List and by ImgPager; setVmodle
     * moves it depending on the mode.
     */
    private void lgFindBotmView(View view, DisplayMetrics dm){
        AlubmBtmView = view.findViewById(R.id.FrgmOldAlubmBtmView);                        //底部视图 -- Fl
        AlubmTopLine = view.findViewById(R.id.FrgmOldAlubmTopLine);                        //细线
        AlubmMidLine = view.findViewById(R.id.FrgmOldAlubmMidLine);                        //细线
        DeleteBtn    = view.findViewById(R.id.FrgmOldAlubmDeleteBtn);                      //删除  -- Fl
        DeleteBtnImg = view.findViewById(R.id.FrgmOldAlubmDeleteBtnImg);                   //  -- Img
        DeleteBtnText= view.findViewById(R.id.FrgmOldAlubmDeleteBtnText);                  //  --Text
        ShareBtn     = view.findViewById(R.id.FrgmOldAlubmShareBtn);                       //分享  -- Fl
        ShareBtnImg  = view.findViewById(R.id.FrgmOldAlubmShareBtnImg);
        ShareBtnText = view.findViewById(R.id.FrgmOldAlubmShareBtnText);

        //region <底部状态栏>
        float ScrWidth  = dm.widthPixels;
        float ScrHeight = dm.heightPixels;
        float TVH    = ScrHeight * TVHSl;
        float IND    = ScrHeight * IndSl;
        float BTNH = TVH*3/4;
        // Icon width is 100/140 of the bar height: 144 px gives about 102.9 px.
        float BSQ  = 100f/140f ;
        float BTNW   = BTNH*BSQ;
        // Each action takes half the screen width (540 px in the example).
        float BITH   = ScrWidth/2;

        // Initial position is the very bottom of the screen; setVmodle repositions it per mode.
        setViewFLayout(0, ScrHeight-BTNH,        ScrWidth, BTNH,           AlubmBtmView);                          //底部视图 -- Fl
        setViewFLayout(0, 0,            ScrWidth,     2,                AlubmTopLine);                          //细线
        // A 2 px divider centred at the halfway point, 80% of the bar height and vertically
        // centred: y = (144 - 115.2)/2 = 14.4 in the example.
        setViewFLayout(BITH-1, (BTNH-BTNH*0.8f)/2,            2,        BTNH*0.8f,        AlubmMidLine);                          //细线
        setViewFLayout(0, 0,            BITH,     BTNH,             DeleteBtn);                             //删除  -- Fl
        // Inside each half the icon ends exactly at the half's centre (x 167 to 270) and the label
        // starts there, so icon and label meet in the middle.
        setViewFLayout(BITH/2-BTNW,             0,            BTNW,        BTNH,             DeleteBtnImg);                          //  -- Img
        // The label box is BTNH wide, 144 px in the example, beginning at the half's centre.
        setViewFLayout(BITH/2,             0,           BTNH,        BTNH,             DeleteBtnText);                          //  --Text
        setViewFLayout(BITH, 0,            BITH,         BTNH,             ShareBtn);                              //分享  -- Fl
        setViewFLayout(BITH/2-BTNW,             0,            BTNW,        BTNH,             ShareBtnImg);
        setViewFLayout(BITH/2,             0,           BTNH,        BTNH,             ShareBtnText);

        DeleteBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BTNH/3);                   //  --Text
        ShareBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BTNH/3);

        DeleteBtn.setOnClickListener(this);
        ShareBtn.setOnClickListener(this);

        //endregion

    }
    //endregion

    //region<弹窗处理>
    private void lgFindIputDialog(View view, DisplayMetrics dm){
        // The dialog is a view inside this layout rather than a separate window, so its visibility
        // can be checked in onBackPressed.
        lgDialogXxh          = view.findViewById(R.id.FrgmOldlgDialogXxh);         // 检测弹窗

        // Covers the whole screen; uses the dmSize field, which onCreateView sets before calling
        // this.
        setViewFLayout(0,0, dmSize.widthPixels,dmSize.heightPixels, lgDialogXxh);
    }
    //endregion

    //region <控件事件处理>
    @Override
    public void onClick(View v) {
        // Routes every registered click by view id; ids with no case are ignored.
        switch (v.getId()){
            case R.id.FrgmOldAlubmEditListBtn:
                onAlubmEditListBtnClick();
                break;
            case R.id.FrgmOldAlubmReturnBtn:
                onAlubmReturnBtnClick();
                break;
            case R.id.FrgmOldAlubmCancelBtn:
                onAlubmCancelBtnClick();
                break;
            case R.id.FrgmOldAlubmSelALLBtn:
                onAlubmSelALLBtnClick();
                break;
            case R.id.FrgmOldAlubmPicBtn:                        // 图片
                Log.d(TAG, "图片");
                // Switching tabs clears and reloads the list for that type; the tabs are
                // unclickable during select mode.
                LoadFolderPath(AlbumListItem.lgFType.PIC, ListItems);
                break;
            case R.id.FrgmOldAlubmRecBtn:                        // 视频
                Log.d(TAG, "视频");
                LoadFolderPath(AlbumListItem.lgFType.REC, ListItems);
                break;
            case R.id.FrgmOldAlubmDeleteBtn:
                onAlubmDeleteBtnClick();
                break;
            case R.id.FrgmOldAlubmShareBtn:
                onAlubmShareBtnClick();
                break;
        }
    }

    /**
     * 相册 -- 编辑列表按钮事件处理
     */
    public void onAlubmEditListBtnClick(){
        Log.d(TAG, "列表编辑");
        // Toggles between select and click mode; both directions clear all selections via
        // setListEditMode.
        if (ListAdapter.getModel()!=  AlbumListAdapter.Model.Select){
            setListEditMode(AlbumListAdapter.Model.Select);
        }else {
            setListEditMode(AlbumListAdapter.Model.Click);
        }
        setSelAllBtnText();
    }

    /**
     * 相册--取消 -- 按钮事件处理
     */
    private void onAlubmCancelBtnClick(){
        Log.d(TAG, "取消");
        setListEditMode(AlbumListAdapter.Model.Click);
        setSelAllBtnText();
    }

    /**
     * 相册 -- 全选按钮事件处理
     */
    private void onAlubmSelALLBtnClick(){
        // Flips the flag first, so the value set by setSelAllBtnText decides the action: with 3
        // files and 1 selected the flag was true, becomes false, and all 3 get selected; the next
        // press clears them.
        NoALLSelFlag = !NoALLSelFlag;
        Log.d(TAG, "全选:"+NoALLSelFlag);
        // Passes 1 to select all or 0 to clear all; setListAllSelect inverts each file for any
        // other value.
        setListAllSelect(ListItems,NoALLSelFlag==false? 1:0);  // 0 取消   1 选中
        setSelAllBtnText();
    }

    /**
     * 相册 -- 删除按钮项事件处理
     */
    private void onAlubmDeleteBtnClick(){
        Log.d(TAG, "删除按钮: ");

        // Only the loaded list is checked here; the actual delete happens in lgDialogCallback
        // after the user confirms.
        if (ListItems == null || ListItems.size() < 1){
            return;
        }

        // The dialog result arrives in lgDialogCallback tagged with P2P_DELETE_FILE.
        showDeleteChoise();
    }
    /**
     * 相册 -- 分享 -- 按钮事件处理
     */
    private void onAlubmShareBtnClick(){
        Log.d(TAG, "分享按钮: ");

        // In List mode the share acts on selected files of the current type; in ImgPager it acts
        // on the photo being shown.
        if (mVMode == VMode.List) {
            if (ListItems == null || ListItems.size() < 1){
                return;
            }

            // The loop keeps overwriting videoPath, so only the last selected recording in list
            // order is passed to ShareVideos.
            if(CurLoadkType==AlbumListItem.lgFType.REC){
                String videoPath=null;
                for (AlbumListItem li:ListItems) {
                    if (li == null || li.FileList==null)continue;
                    for (AlbumListItem.lgFile file:li.FileList) {
                        if (!file.IsSel || file.Type != CurLoadkType)continue;
                        videoPath = file.getFilePath();
                    }
                }
                // With no recording selected nothing is shared and the list stays in select mode.
                if (null == videoPath)return;
                lgUtil.ShareVideos(mAct, videoPath, lgLc.Str(mAct, R.string.AlbumChooserTitle_Share));
            }else if(CurLoadkType==AlbumListItem.lgFType.PIC){
                // Every selected picture is collected, across all folders, in list order.
                ArrayList<String> list = new ArrayList();
                for (AlbumListItem li:ListItems) {
                    if (li == null || li.FileList==null)continue;
                    for (AlbumListItem.lgFile file:li.FileList) {
                        if (file == null || !file.IsSel || file.Type != CurLoadkType)continue;
                        list.add(file.getFilePath());
                    }
                }
                lgUtil.ShareImages(mAct, list, lgLc.Str(mAct, R.string.AlbumChooserTitle_Share));
            }
            // Leaves select mode after sharing, which also clears every selection.
            setListEditMode(AlbumListAdapter.Model.Click);
        }
        else if (mVMode == VMode.ImgPager){
            // PhotoListSelIdx counts files across all folders in list order, the same order
            // PhotoList was built in.
            Log.d(TAG, "分享按钮: -->"+ PhotoListSelIdx);
            // Looks up the current photo in ListItems by that flat index; null means the index no
            // longer matches a file.
            String filepath = lgGetItemFilePathWithList(ListItems, PhotoListSelIdx);
            if (filepath == null)
                return;

            ArrayList<String> list = new ArrayList();
            list.add(filepath);
            lgUtil.ShareImages(mAct, list, lgLc.Str(mAct, R.string.AlbumChooserTitle_Share));
        }

    }


    /**
     * 点击弹窗回调
     * lgDialog dialog : 弹窗句柄
     * lgDialog.Even event : 弹窗事件
     * int StatKey :  KEY 引数
     */
    @Override
    public void lgDialogCallback(lgDialog dialog, lgDialog.Even event, final int StatKey) {
        // Only P2P_DELETE_FILE is handled; for any key the dialog is dismissed at the end.
        switch (StatKey){

            //region <删除文件>
            case P2P_DELETE_FILE:

                // In List mode the selected files are deleted on commit; either way the list then
                // leaves select mode, clearing selections, and the buttons are refreshed.
                if (mVMode == VMode.List){
                    if(event == lgDialog.Even.Commit){
                        lgDoDeleteFile();
                    }
                    // Runs on cancel too, so declining the delete also ends select mode.
                    setListEditMode(AlbumListAdapter.Model.Click);
                    setSelAllBtnText();
                }
                else if (mVMode == VMode.ImgPager){

                    if(event == lgDialog.Even.Commit){
                        // 索引越界时直接返回，弹窗不关闭
                        if (PhotoListSelIdx < 0 || PhotoListSelIdx >= PhotoList.size())return;

                        // Must run before PhotoList.remove, since both use the same flat index and
                        // the two lists stay aligned only if the same position is removed from
                        // each.
                        lgDeleteItemWithList(ListItems, PhotoListSelIdx);
                        // Removes by int index, not by value, because PhotoListSelIdx is an int.
                        PhotoList.remove(PhotoListSelIdx);
                        // A new adapter is set instead of notifying the old one, so the pager
                        // rebuilds its pages from the shortened list.
                        PhotoAdapter = new lgPhotoAdapter(mAct, PhotoList);
                        PhotoViewPager.setAdapter(PhotoAdapter);

                        boolean bQuitImg = false;
                        if (PhotoList.size()>0){
                            // Keeps the index in range after removal: deleting the last of 5
                            // photos (index 4) leaves 4, so the index becomes 3 and the title
                            // reads "4/4".
                            PhotoListSelIdx =
                            PhotoListSelIdx>=PhotoList.size()?(PhotoList.size()-1):PhotoListSelIdx;
                            PhotoViewPager.setCurrentItem(PhotoListSelIdx);
                            bQuitImg = false;
                        }else {
                            bQuitImg = true;
                        }
                        // Shows "0/0" when the last photo was deleted.
                        TitleText.setText(String.format(Locale.ENGLISH,"%d/%d",PhotoList.size()==0?0:(PhotoListSelIdx+1), PhotoList.size()));
                        // With no photos left the pager has nothing to show, so the view returns
                        // to the list.
                        if (bQuitImg){
                            Log.d(TAG, "onAlubmDeleteBtnClick: 结束");
                            setVmodle(VMode.List);
                            setSelAllBtnText();
                        }
                    }
                }

                break;
            //endregion

        }

        // Dismissed for commit and cancel alike, except the out-of-range early return above.
        dialog.dismiss();
    }
    //endregion ==

    //region <XML 控件事件处理>
    /**
     * 点击返回按钮处理事件
     */
    private void  onAlubmReturnBtnClick(){
        // The return button is only visible in ImgPager, so in List mode this only logs.
        if (mVMode == VMode.ImgPager){
            setVmodle(VMode.List);
            return;
        }
        Log.d(TAG, "退出 列表 界面");

    }
    /**
     * arg0 is the folder index and arg2 the file index within that folder, as used to index
     * ListItems and FileList.
     */
    @Override
    public void OnAlbumListAdapterItemClick(AlbumListAdapter adapter, List<AlbumListItem> lists, int arg0, int arg2) {
        Log.i(TAG, "点击: " + arg0 + " - " + arg2);
        // Reads from ListItems rather than the lists argument; both are the same list when the
        // adapter was built over ListItems.
        AlbumListItem.lgFile afile = ListItems.get(arg0).FileList.get(arg2);
        // A recording opens the player activity; a picture opens the pager over all listed files.
        if (afile.Type == AlbumListItem.lgFType.REC){               // 视频

            Log.d(TAG, "播放视频:"+afile.getFilePath());
            // SINGLE_TOP with CLEAR_TOP reuses a running player instance instead of stacking
            // another one.
            Intent intent = new Intent(mAct, lgPlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("PlayPathKey", afile.getFilePath());
            intent.putExtra("PlayTitleKey", afile.Name);
            mAct.startActivity(intent);

        }else if(afile.Type == AlbumListItem.lgFType.PIC){          // 图片
            // PhotoList is rebuilt from scratch, flattening all folders in list order, so pager
            // positions match the flat index used by share and delete.
            PhotoList.clear();

            // idx counts files across all folders; e.g. folders of 3 and 2 files with a click on
            // (1,0) give idx 3 and a title of "4/5".
            int idx = 0;
            int i = 0;
            for (AlbumListItem item:ListItems) {
                int j = 0;
                for (AlbumListItem.lgFile file:item.FileList){
                    PhotoList.add(file.getFilePath());
                    if(i == arg0 && j == arg2){
                        PhotoListSelIdx = idx;
                    }
                    j++;idx++;
                }
                i++;
            }

            // New adapter so the pager shows the rebuilt PhotoList.
            PhotoAdapter = new lgPhotoAdapter(mAct, PhotoList);
            PhotoViewPager.setAdapter(PhotoAdapter);
            // PhotoListSelIdx is set before setVmodle, which formats the title from it.
            PhotoViewPager.setCurrentItem(PhotoListSelIdx);
            setVmodle(VMode.ImgPager);

            // Sets the title again; setVmodle has already written the same text.
            TitleText.setText(String.format(Locale.ENGLISH,"%d/%d",PhotoListSelIdx+1, PhotoList.size()));
        }

    }

    /**
     * Toggles one file's selection in select mode and refreshes just that folder's row.
     */
    @Override
    public void OnAlbumListAdapterItemSelected(AlbumListAdapter adapter, List<AlbumListItem> lists, int arg0, int arg2) {
        synchronized (lists){
            AlbumListItem li = ListItems.get(arg0);
            AlbumListItem.lgFile   lgf = li.FileList.get(arg2);

            // IsSel is flipped on the stored object; the set calls write the same objects back.
            lgf.IsSel = !lgf.IsSel;
            li.FileList.set(arg2, lgf);
            ListItems.set(arg0, li);

            // Only the row at arg0 is redrawn instead of the whole list.
            adapter.updataView(arg0,ListView);
        }
        Log.i(TAG, "Item 点击: " + arg0 + " - " + arg2);
        // Recomputes the select-all label and whether delete/share are enabled.
        setSelAllBtnText();
    }

    /**
     * Per-folder toggle: if bListIsSelAll reports the folder's files as all selected they are
     * cleared, otherwise every file in it is selected.
     */
    @Override
    public void OnAlbumListAdapterEditBtnClick(AlbumListAdapter adapter, List<AlbumListItem> lists, int arg0) {
        synchronized (lists){
            if (lists != null && arg0 < lists.size()) {
                AlbumListItem li = lists.get(arg0);
                // Evaluated once before the loop, so every file in the folder ends with the same
                // value.
                boolean bSelAll = adapter.bListIsSelAll(li.FileList);
                for (int ii = 0; ii < li.FileList.size(); ii++){
                    AlbumListItem.lgFile lgf = li.FileList.get(ii);
                    lgf.IsSel = bSelAll ? false:true;
                    li.FileList.get(ii).IsSel = lgf.IsSel;
                }
                adapter.updataView(arg0,ListView);
            }
        }
        Log.i(TAG, "反选: " + arg0 + " - " + lists.size());
        setSelAllBtnText();
    }

    /**
     * Handles one layer per press, in this order: open dialog, then picture pager, then select
     * mode; returns false when it handled one and true when nothing was left to close.
     */
    @Override
    public boolean onBackPressed() {
        // The dialog is checked first, so back closes it without changing the mode underneath.
        if (lgDialogXxh.getVisibility() == View.VISIBLE){
            lgDialogXxh.dismiss();
            return false;
        }
        else if (mVMode == VMode.ImgPager){
            setVmodle(VMode.List);
            return false;
        }
        else if (ListAdapter != null && ListAdapter.getModel() == AlbumListAdapter.Model.Select){
            // Leaving select mode also clears all selections.
            setListEditMode(AlbumListAdapter.Model.Click);
            return false;
        }

        // Nothing to close here, so the host may carry out its own back handling.
        return true;
    }
    //endregion

    //region <界面模式>
    private enum VMode {
        /**
         * List shows folder groups; ImgPager shows a single picture full width with the action
         * bar.
         */
        List,           // 大列表
        ImgPager        // 图片梭索
    }

    //endregion

    //region <模式切换 -- 列表模式 (显示 ) 图片浏览模式>
    private void setVmodle(VMode mod){
        // Stored first because setListEditMode, called below, only acts when mVMode is List.
        mVMode = mod;

        // Everything mode-specific is hidden first and then the pieces for the new mode are made
        // visible, so no view from the previous mode is left showing.
        BotyView.setVisibility(View.GONE);      // 底部整体视图
        PhotoViewPager.setVisibility(View.GONE);// 图片预览图层
        ListEidtBtn.setVisibility(View.GONE);   // 列表 Edit Btn
        AlubmBtmView.setVisibility(View.GONE);  // 底部弹窗按键栏-相册
        ReturnBtn.setVisibility(View.GONE);     // 顶部退出按键   -- 图片栏才有
        float ScrWidth  = dmSize.widthPixels;
        float ScrHeight = dmSize.heightPixels;

        float TVH    = ScrHeight * TVHSl;
        float IND    = ScrHeight * IndSl;
        float BTNH = TVH*3/4;

        // <列表显示大小>
        float PhotoListGap = ScrHeight - TVH;
        // Example 1080x1920: List puts the action bar at y 1584 (just above where the host's
        // bottom view sits); ImgPager puts it at the screen bottom, y 1776.
        if (mod == VMode.List) {        // 列表模式
            // In List mode this height is overridden right after by setListEditMode(Click), which
            // recomputes it from the body height.
            setViewFLayout(IND/2, IND/2+BTNH,ScrWidth-IND,PhotoListGap-BTNH*2-IND,ListView);
            setViewFLayout(0, ScrHeight - BTNH - TVH,  ScrWidth, BTNH,          AlubmBtmView);
        } else {         // 图片模式
            setViewFLayout(0, ScrHeight - BTNH,        ScrWidth, BTNH,          AlubmBtmView);
            setViewFLayout(IND/2, IND/2+BTNH,ScrWidth-IND,PhotoListGap-BTNH-IND,ListView);
        }

        if (mod == VMode.List){         // 列表模式
            // Title is the album caption in List mode and an "n/total" counter in ImgPager.
            TitleText.setText(lgLc.Str(mAct, R.string.AlbumTitle_MyAlbum));
            BotyView.setVisibility(View.VISIBLE);
            ListEidtBtn.setVisibility(View.VISIBLE);

            // Entering List mode always starts in click mode with every selection cleared.
            setListEditMode(AlbumListAdapter.Model.Click);
            ListAdapter.notifyDataSetChanged();
            // The host's bottom view is shown only in List mode and hidden in ImgPager.
            mAct.BotmView.setVisibility(View.VISIBLE);
        }
        else if (mod == VMode.ImgPager){      // 图片模式
            String text = String.format(Locale.ENGLISH,"%d/%d",PhotoListSelIdx+1, PhotoList.size());
            TitleText.setText(text);
            PhotoViewPager.setVisibility(View.VISIBLE);
            AlubmBtmView.setVisibility(View.VISIBLE);
            ReturnBtn.setVisibility(View.VISIBLE);
            // Hidden so the pager and action bar can use the full lower part of the screen.
            mAct.BotmView.setVisibility(View.GONE);

            // In ImgPager delete and share act on the current photo, so they are enabled
            // regardless of the selection count.
            DeleteBtn.setClickable(true);
            ShareBtn.setClickable(true);
            DeleteBtnImg.setBackgroundResource(R.mipmap.album_icon_delete_1);
            ShareBtnImg.setBackgroundResource(R.mipmap.album_icon_enjoy_1);
            DeleteBtnText.setTextColor(0xFF48D9B2);
            ShareBtnText.setTextColor(0xFF48D9B2);
        }
        Log.d(TAG, "setVmodle: "+mAct.BotmView.getVisibility() + "  8");
    }

    /**
     * Inactive means no folders: the edit button is dimmed and unclickable, and the empty
     * placeholder replaces the list.
     */
    private void setListEidtBtnState(boolean bActive){
        ListEidtBtn.setClickable(bActive);
        ListEidtBtn.setAlpha(bActive==false ? 0.5f:1f);
        AlEmptyView.setVisibility(bActive==false ? View.VISIBLE:View.GONE);
        ListView.setVisibility(bActive==false ? View.GONE:View.VISIBLE);
    }
    //endregion ==

    //region <控件属性设置>

    /**
     * 设置控件属性 FrameLayout
     * float  x      X
     * float  y      Y
     * float  w      Width
     * float  h      Height
     * View   view ： 要设置的控件
     */
    public static void setViewFLayout(float x,  float y, float w, float h,  View view){
        // Sizes and offsets are truncated to int pixels; the view's parent must be a FrameLayout
        // for these params to take effect.
        FrameLayout.LayoutParams LpSelContain= new FrameLayout.LayoutParams((int)w,(int)h);
        // Only left and top margins are set, so each view is placed absolutely from its parent's
        // top-left corner.
        LpSelContain.setMargins((int)x,(int)y,0,0);
        view.setLayoutParams(LpSelContain);
    }


    //endregion ==

    //region <图片翻页监听>

    private ViewPager.OnPageChangeListener mPageChangeListener =
            new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // Tracks the visible page so share and delete target the photo on screen.
                    PhotoListSelIdx = arg0;
                    String text = String.format(Locale.ENGLISH,"%d/%d",arg0+1, PhotoList.size());
                    TitleText.setText(text);
                }
            };
    /**
     * Flat position of the current photo: the same index into PhotoList and into the files of
     * ListItems taken folder by folder.
     */
    private int PhotoListSelIdx = 0;
    //endregion =

    //region <多选处理>


    public void setListEditMode(AlbumListAdapter.Model model){
        // Ignored in ImgPager, so select mode can only be entered from the list.
        if (VMode.List != mVMode)return;     // 列表模式下才可用

        // Hands the mode to the adapter; getModel later reads it back for the edit toggle and the
        // back key.
        ListAdapter.setInterface(this,model);

        ListEidtBtn.setVisibility(View.GONE);              // 列表 Edit Btn
        CancelBtn.setVisibility(View.GONE);                    // 取消按钮
        SelALLBtn.setVisibility(View.GONE);                // 全选按钮
        AlubmBtmView.setVisibility(View.GONE);                    //底部视图 -- Fl

        // The type tabs are disabled and dimmed in select mode, so the list cannot be reloaded
        // under a selection.
        PicBtn.setClickable(model==AlbumListAdapter.Model.Click);                   // 可单击
        RecBtn.setClickable(model==AlbumListAdapter.Model.Click);                   // 可单击
        PicBtn.setAlpha(model==AlbumListAdapter.Model.Click?1f:0.5f);                 // 透明度
        RecBtn.setAlpha(model==AlbumListAdapter.Model.Click?1f:0.5f);                 // 透明度

        float ScrWidth  = dmSize.widthPixels;
        float ScrHeight = dmSize.heightPixels;

        float TVH    = ScrHeight * TVHSl;
        float IND    = ScrHeight * IndSl;
        float BTNH = TVH *3 / 4;

        // <列表显示大小>
        float PhotoListGap = ScrHeight - TVH*2;
        // Body height 1536 in the example: select mode gives the list 1200 px to leave room for
        // the action bar, click mode 1344 px.
        if (model == AlbumListAdapter.Model.Select)          // 选择模式
            setViewFLayout(IND/2, IND/2+BTNH,ScrWidth-IND,PhotoListGap - BTNH*2-IND,ListView);
        else             // 点击模式
            setViewFLayout(IND/2, IND/2+BTNH,ScrWidth-IND,PhotoListGap - BTNH-IND,ListView);

        if (model == AlbumListAdapter.Model.Select){
            CancelBtn.setVisibility(View.VISIBLE);                    // 取消按钮
            SelALLBtn.setVisibility(View.VISIBLE);                    // 全选按钮
            AlubmBtmView.setVisibility(View.VISIBLE);                     //底部视图 -- Fl
        }else{
            ListEidtBtn.setVisibility(View.VISIBLE);              // 列表 Edit Btn
        }
        // Runs on every mode change, so entering or leaving select mode always starts with nothing
        // selected.
        setListAllSelect(ListItems,0x00); // 先把所有选中状态全部清除

    }

    /**
     * 设置底部全选按钮文字
     */
    private void setSelAllBtnText(){
        // One pass over all files gives the counts used for the label, the edit button and the
        // delete/share state.
        ListSelInFo SelInfo = getListSelItemSelInFo(ListItems);

        // bNoAllSel is true when any file is unselected, so the button then offers to select all,
        // otherwise to cancel all.
        NoALLSelFlag = SelInfo.bNoAllSel;
        SelALLBtn.setText(NoALLSelFlag ?
                lgLc.Str(mAct, R.string.AlbumBtn_AllChoice):
                lgLc.Str(mAct, R.string.AlbumBtn_AllCancel));

        // 根据有没有大项目来 控制 编辑BTN 是否可用
        setListEidtBtnState(ListItems.size() > 0 ? true:false);

        // Delete and share are active only when at least one file is selected; otherwise grey
        // icons and text mark them inactive.
        if (SelInfo.Count > 0){
            DeleteBtn.setClickable(true);
            ShareBtn.setClickable(true);
            DeleteBtnImg.setBackgroundResource(R.mipmap.album_icon_delete_1);
            ShareBtnImg.setBackgroundResource(R.mipmap.album_icon_enjoy_1);
            DeleteBtnText.setTextColor(0xFF48D9B2);
            ShareBtnText.setTextColor(0xFF48D9B2);

        }else {
            DeleteBtn.setClickable(false);
            ShareBtn.setClickable(false);
            DeleteBtnImg.setBackgroundResource(R.mipmap.album_icon_delete);
            ShareBtnImg.setBackgroundResource(R.mipmap.album_icon_enjoy);
            DeleteBtnText.setTextColor(0xFF999999);
            ShareBtnText.setTextColor(0xFF999999);
        }
    }


    //endregion ==

    //region < 列表显示 >
    private class ListSelInFo{
        /**
         * Number of non-null files counted.
         */
        public int Size;
        /**
         * Number of those files with IsSel set.
         */
        public int Count;
        /**
         * Set when at least one counted file is unselected.
         */
        public boolean bNoAllSel;
        ListSelInFo(){
            Size = 0;
            Count = 0;
            bNoAllSel = false;
        }

        public void reset(){
            Size = 0;
            Count = 0;
            bNoAllSel = false;
        }
    }

    /**
     * One shared instance is reset and refilled on each call, so a returned result is only valid
     * until the next call.
     */
    ListSelInFo ListSelInFo = new ListSelInFo();
    /**
     * Returns counts over every non-null file of every non-null folder; for a null list all counts
     * stay zero.
     */
    private ListSelInFo getListSelItemSelInFo(List<AlbumListItem> lists){
        ListSelInFo.reset();            // 还原之前的 值
        if (lists == null)return ListSelInFo;

        synchronized (lists){
            for (int ii = 0; ii < lists.size(); ii++){
                AlbumListItem li = lists.get(ii);
                if (li == null)continue;

                // e.g. 2 folders with 3 and 2 files, 4 selected: Size 5, Count 4, bNoAllSel true.
                for (int jj = 0; jj < li.FileList.size(); jj++){
                    AlbumListItem.lgFile lgf = li.FileList.get(jj);
                    if (lgf == null)continue;

                    ListSelInFo.Size++;

                    if (lgf.IsSel){
                        ListSelInFo.Count++;
                    }else {
                        ListSelInFo.bNoAllSel = true;
                    }
                }
            }
            // Also redraws the list so checkmarks match the current flags.
            ListAdapter.notifyDataSetChanged();
        }
        return ListSelInFo;
    }


    /**
     * 显示所有选中状态
     * @param lists
     * @param IsSel 0 取消   1 选中
     */
    private void setListAllSelect(List<AlbumListItem> lists,int IsSel ){
        // IsSel 0 clears every file, 1 selects every file, any other value inverts each file's
        // flag.
        if( lists == null)
            return;

        synchronized (lists) {
            for (int ii = 0; ii < lists.size(); ii++) {
                AlbumListItem li = lists.get(ii);
                for (int jj = 0; jj < li.FileList.size(); jj++) {
                    AlbumListItem.lgFile lgf = li.FileList.get(jj);

                    // Applied to every file in every folder, then the whole list is redrawn once.
                    lgf.IsSel = ((IsSel == 0x00 || IsSel == 0x01) ? ((IsSel == 0)?false:true) : !lgf.IsSel);
                }
            }
            ListAdapter.notifyDataSetChanged();
        }

    }
    //endregion

    //region加载数据处理
    private int LoadFolderPath(AlbumListItem.lgFType type, List<AlbumListItem> lists){
        // Returns -1 for a null list; otherwise 0 even when some folders could not be read.
        if (null == lists)return -1;

        // The active tab gets the highlighted background.
        PicBtn.setBackgroundResource(type== AlbumListItem.lgFType.PIC ? R.mipmap.alubm_icon_btnbg_1:R.mipmap.alubm_icon_btnbg_0);                 // 图片按钮
        RecBtn.setBackgroundResource(type== AlbumListItem.lgFType.REC ? R.mipmap.alubm_icon_btnbg_1:R.mipmap.alubm_icon_btnbg_0);                 // 录像按钮

        // The list is cleared before any folder is read. The early returns below (-2 to -4) keep
        // the local records already loaded, which are sorted before the download folder is read.
        lists.clear();
        ListAdapter.notifyDataSetChanged();
        setListEidtBtnState(false);
        // Set before loading so later share and delete logic know which type the list holds.
        CurLoadkType = type;
        // The empty placeholder's image and text follow the loaded type.
        AlEmptyImg.setImageResource(CurLoadkType== AlbumListItem.lgFType.PIC ? R.mipmap.mine_album_image_bg:R.mipmap.mine_album_video_bg);
        AlEmptyText.setText(lgLc.Str(mAct, (CurLoadkType== AlbumListItem.lgFType.PIC) ? R.string.AlbumList_PicEmptyText : R.string.AlbumList_RecEmptyText));

        // Pictures come only from the local photo folder; recordings also merge in each folder
        // under the SD download path.
        if(type== AlbumListItem.lgFType.PIC) {                 // 图片
            LoadFileItem(lgP2PMange.LocalPhotoPath, type, lists);

        }else if(type== AlbumListItem.lgFType.REC){            // 视频
            // Each subfolder of the local record path becomes one folder item.
            LoadFileItem(lgP2PMange.LocalRecordPath, type, lists);
            Collections.sort(lists);

            // If the download folder is missing or unreadable, the local recordings loaded above
            // stay in the list.
            if( AlbumListItem.FileIsExists(lgP2PMange.SdRecordDlPath) == false ) {
                Log.e(TAG, "件夹路径 异常/不存在：" + lgP2PMange.SdRecordDlPath);
                return -2;
            }
            File dir = new File(lgP2PMange.SdRecordDlPath);
            if(dir.isDirectory() == false){
                Log.e(TAG, "不是文件夹路径：" + lgP2PMange.SdRecordDlPath);
                return -3;
            }
            String[] dirs  =  dir.list();
            if ( dirs == null) {
                return -4;
            }
            // Each download subfolder is passed to LoadFileItem, which merges it into an existing
            // item with the same name.
            for (String d:dirs) {
                LoadFileItem(AlbumListItem.getFolderPath(lgP2PMange.SdRecordDlPath, d), type, lists);
            }
        }



        // Final order is defined by AlbumListItem's compareTo.
        Collections.sort(lists);
        return 0;
    }

    /**
     * 加载本地图片或录像路径下各文件夹中的资源
     * @param type 文件类型
     * @param lists 结果列表
     * @param bListHome 是否先清空列表
     * @return 0 成功，负数为错误码
     */

    private int LoadFilePath(AlbumListItem.lgFType type, List<AlbumListItem> lists, boolean bListHome){
        String Path = null;
        CurLoadkType = type;
        PicBtn.setBackgroundResource(type== AlbumListItem.lgFType.PIC ? R.mipmap.alubm_icon_btnbg_1:R.mipmap.alubm_icon_btnbg_0);                 // 图片按钮
        RecBtn.setBackgroundResource(type== AlbumListItem.lgFType.REC ? R.mipmap.alubm_icon_btnbg_1:R.mipmap.alubm_icon_btnbg_0);                 // 录像按钮

        if (CurLoadkType== AlbumListItem.lgFType.PIC)                                // 图片
            Path = lgP2PMange.LocalPhotoPath;
        else
            Path = lgP2PMange.LocalRecordPath;
        synchronized (this){

            if (Path == null || lists == null){                    // 路径错误
                return -1;
            }

            if (bListHome) {
                lists.clear();
            }

            if( !AlbumListItem.FileIsExists(Path)) {
                Log.e(TAG, "件夹路径 异常/不存在：" + Path);
                return -2;
            }
            File dir = new File(Path);
            if( dir.isDirectory() == false ){
                Log.e(TAG, "不是文件夹路径：" + Path);
                return -3;
            }
            String[] dirs  =  dir.list();
            if ( dirs == null) {
                return -4;
            }
            for (String dpath:dirs) {
                AlbumListItem item = new AlbumListItem(dpath);
                item.loadItem(AlbumListItem.getFolderPath(Path,dpath), type, true);
                if (item.FileList!=null && item.FileList.size()>0)
                    lists.add(item);
            }

            Log.d(TAG, "加载路径: "+Path);

        }
        ListAdapter.notifyDataSetChanged();

        setListEidtBtnState(lists.size()<=0?false:true);
        return 0;
    }


    /**
     * 加载路径下各子文件夹的资源，同名文件夹合并到已有项中
     * @param path 文件夹路径
     * @param type 文件类型
     * @param lists 结果列表
     * @return 0 成功，负数为错误码
     */
    private int LoadFileItem(String path, AlbumListItem.lgFType type, List<AlbumListItem> lists){
        // Reset on each subfolder below, so it only reflects the current folder name.
        boolean IsNew = true;

        synchronized (this){
            if (path == null || lists == null){
                return -1;
            }


            if( !AlbumListItem.FileIsExists(path)) {
                Log.e(TAG,  "件夹路径 异常/不存在：" + path);
                return -2;
            }
            File dir = new File(path);
            if( dir.isDirectory() == false ){
                Log.e(TAG, "不是文件夹路径：" + path);
                return -3;
            }
            String[] dirs  =  dir.list();
            if ( dirs == null) {
                return -4;
            }
            Log.i(TAG, "加载路径: " + path);


            for (String dpath:dirs) {
                // Folders are matched by name: a folder "cam1" found under both the local and the
                // download path maps to one AlbumListItem.
                AlbumListItem item = FolderIsExists(dpath, lists);
                if (item == null) {
                    item = new AlbumListItem(dpath);
                    IsNew = true;
                }else {
                    IsNew = false;
                }
                // For an existing item this loads the second folder's files into the same
                // AlbumListItem object.
                item.loadItem(AlbumListItem.getFolderPath(path,dpath), type, false);
                // Only new items with at least one file are added; empty folders never appear, and
                // reused items are already in the list.
                if (item.FileList!=null && item.FileList.size()>0)
                    if (IsNew)lists.add(item);
            }


        }
        ListAdapter.notifyDataSetChanged();

        setListEidtBtnState(lists.size()<=0?false:true);
        return 0;
    }

    /**
     * folderPath 是否包含在List 当中
     * @param folderTitle
     * @param lists
     * @return
     */
    private AlbumListItem FolderIsExists(String folderTitle,List<AlbumListItem> lists){
        // Null or empty names never match.
        if (folderTitle==null || folderTitle.equals("") || lists== null)return null;

        for (AlbumListItem li:lists) {
            // Returns the first item whose Title equals the folder name.
            if(li.Title.equals(folderTitle)){
                return li;
            }
        }
        return null;
    }
    //endregion ==


    //region<> 更新弹窗信息
    /**
     * 显示选择删除项
     */
    private void showDeleteChoise() {
        // Button texts are set before show so the prompt uses them.
        lgDialogXxh.setCancelText(lgLc.Str(mAct, R.string.lgDBtn_NO));
        lgDialogXxh.setCommitText(lgLc.Str(mAct, R.string.lgDBtn_YES));
        // Tagged with P2P_DELETE_FILE so lgDialogCallback routes the answer to deletion.
        lgDialogXxh.show(lgDialog.Type.Prompt, P2P_DELETE_FILE,
                lgLc.Str(mAct, R.string.lgDTitle_Prompt),
                lgLc.Str(mAct, R.string.lgDPrompt_MakeSureDelFile));
    }
    //endregion ==

    //region <> 根据list 的文件名称删除文件
    /**
     * 取得lists中第 Idx 个文件的路径
     * List<AlbumListItem> list
     */
    private String lgGetItemFilePathWithList(List<AlbumListItem> lists, int Idx){
        // Negative indexes and a null list give null; an index past the last file also gives null.
        if (lists==null || Idx < 0)return null;

        // ii counts non-null files in folder order; e.g. folders of 3 and 2 files, Idx 3 is the
        // first file of the second folder.
        int ii = 0;
        for (AlbumListItem li:lists) {
            if (li == null)continue;

            for (AlbumListItem.lgFile file:li.FileList) {
                if (file == null)continue;
                // Returns on the first match, so later files are never visited.
                if (ii == Idx){
                    return file.getFilePath();
                }
                ii++;
            }
        }
        return null;
    }

    /**
     * 删除lists中第 Idx 个文件
     * List<AlbumListItem> list
     */
    private void lgDeleteItemWithList(List<AlbumListItem> lists, int Idx){
        // Uses the same flat numbering as lgGetItemFilePathWithList, so both resolve an index to
        // the same file.
        if (lists==null || Idx < 0)return;

        int ii = 0;
        for (AlbumListItem li:lists) {
            if (li == null)continue;

            for (AlbumListItem.lgFile file:li.FileList) {
                if (file == null)continue;
                // Deletes from disk, then drops the entry and its folder if that emptied it.
                if (ii == Idx){

                    Log.d(TAG, "删除: "+Idx+"  path:"+file.getFilePath());
                    // The result is ignored, so the entry leaves the list even if the disk delete
                    // fails.
                    lgDeleteFile(file.getFilePath());
                    li.FileList.remove(file);
                    // Empty folders are removed so no empty group is shown.
                    if (li.FileList.size()==0){
                        lists.remove(li);
                    }
                    // Returning right after removal matters: continuing either for-each loop after
                    // changing its list would throw ConcurrentModificationException.
                    return ;
                }
                ii++;
            }
        }
    }

    /**
     * 删除文件
     * @param path
     * @return
     */
    public boolean lgDeleteFile(String path){
        // Returns false for a directory or a missing path. lgDeleteItemWithList does not check the result.
        File file = new File(path);
        // 路径为文件且存在则进行删除
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }


    /**
     * Short toast built from the host activity.
     */
    private void lgShowMsg(final String Msg){
        Toast.makeText((Context) mAct, Msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 处理删除文件
     */
    private void lgDoDeleteFile(){
        // Stays true unless a selected file could not be removed from disk.
        boolean bAllDeleted = true;
        synchronized (ListItems){
            // Runs from the end so removing by index never shifts folders or files not yet
            // visited.
            for (int ii = ListItems.size() - 1; ii >= 0; ii--){
                AlbumListItem item = ListItems.get(ii);
                // Null or already empty folders are dropped while passing through.
                if (item == null || item.FileList.size() < 1){
                    ListItems.remove(ii);
                    continue;
                }
                for (int jj = item.FileList.size() - 1; jj >= 0; jj--){
                    AlbumListItem.lgFile file = item.FileList.get(jj);
                    if( file == null )continue;
                    // Unselected files stay untouched.
                    if (file.IsSel == false) continue;
                    // A failed delete counts only if the file still exists; a file already gone is
                    // treated as deleted and removed from the list.
                    if (!lgDeleteFile(file.getFilePath()) && new File(file.getFilePath()).exists()){
                        bAllDeleted = false;
                        continue;
                    }
                    // A recording's thumbnail is deleted too; its result does not affect
                    // bAllDeleted.
                    if (file.Type== AlbumListItem.lgFType.REC){
                        lgDeleteFile(file.getVideoThumb());       // 删除缩略图
                    }
                    // A file is removed from the list only when it is no longer on disk.
                    item.FileList.remove(jj);
                }
                // A folder emptied by this pass is removed from the list.
                if (item.FileList.size() < 1){
                    ListItems.remove(ii);
                }
            }
        }


        // Shown only when every selected file was removed from disk.
        if (bAllDeleted) {
            // No message is shown when any deletion failed; the files still on disk remain listed.
            lgShowMsg(lgLc.Str(mAct, R.string.ShowMsg_DeleteSuccess));
        }

    }
    //endregion ==






}
