/*
 * Drives the home screen's message list for the P2P device the user has selected, and sizes the
 * whole layout from the screen's pixel size. onStart and the device drop-down choose one device
 * from the shared lgP2PMange device list, and getMsgInFo then either reads that device's local
 * database or asks the device for messages over P2P. Device callbacks write the records into the
 * database on a worker thread, and mHandler then sorts and shows the list on the fragment's
 * thread. An edit mode lets the user select messages and mark them deleted, and a reusable
 * lgDialog handles both the delete prompt and re-entering the password. Timeouts are delayed
 * handler messages, which a reply or a lifecycle step cancels.
 */
package com.drarivan.Fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivan.Adapter.MsgDevListAdapter;
import com.drarivan.Adapter.MsgListAdapter;
import com.drarivan.application.HomeActivity;
import com.drarivan.application.lgBackPressedInterFace;
import com.drarivan.application.lgVodActivity;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.LgP2P.lgAliCloudInFo;
import com.drarivan.lgp2plib.LgP2P.lgEmailInFo;
import com.drarivan.lgp2plib.LgP2P.lgEvenInFo;
import com.drarivan.lgp2plib.LgP2P.lgFrameInFo;
import com.drarivan.lgp2plib.LgP2P.lgHardwareInFo;
import com.drarivan.lgp2plib.LgP2P.lgMdtInFo;
import com.drarivan.lgp2plib.LgP2P.lgMsgInFo;
import com.drarivan.lgp2plib.LgP2P.lgRecvInFo;
import com.drarivan.lgp2plib.LgP2P.lgSdCarBasicInFo;
import com.drarivan.lgp2plib.LgP2P.lgSdCarDlState;
import com.drarivan.lgp2plib.LgP2P.lgSdCarFileNode;
import com.drarivan.lgp2plib.LgP2P.lgSdCarFolderNode;
import com.drarivan.lgp2plib.LgP2P.lgSdCarStateInFo;
import com.drarivan.lgp2plib.LgP2P.lgStreamInFo;
import com.drarivan.lgp2plib.LgP2P.lgTRecNode;
import com.drarivan.lgp2plib.LgP2P.lgUpgradeInFo;
import com.drarivan.lgp2plib.LgP2P.lgWiFiInFo;
import com.drarivan.lgp2plib.LgP2P.lgWiFiNode;
import com.drarivan.lgp2plib.LgP2P.lgiSize;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lgDialog;
import com.drarivan.myView.lgDialogView;
import com.drarivan.myView.lgInputView;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lgRefreshListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Registers itself with lgP2PMange as the device callback interface, and as the list, dialog and
 * back-key listener, while it is resumed or fetching.
 */
public class HomeMsgFrgm extends Fragment implements
        lgRefreshListView.IRefreshListener, lgDialog.lgDialogInterface,
        View.OnClickListener, AdapterView.OnItemClickListener,
        LgP2P.LgP2PInterface
        , lgBackPressedInterFace {
    private static final String TAG = "HomeMsgFrgm";

    /**
     * Request timeout, armed for 15 s by getMsgInFo and cancelled by any list update, a login
     * rejection or the back key.
     */
    private static final int MSG_RqTimeout = 10;
    private static final float TVHSl = 0.10f; //(顶部view有效值)10/100
    /**
     * Fraction of screen height used for margins and gaps; on a 1920 px tall screen it gives 48
     * px.
     */
    private static final float IndSl = 0.025f;

    private static final int MSG_UpdataMsgList = 11;//更新消息列表

    /**
     * Posted by pull-to-refresh to send a message request from the handler.
     */
    private static final int MSG_LoadMsgInFo = 12;//加载消息定时器

    /**
     * Armed for 20 s by a non-RTOS refresh and cancelled by CallbackMsgInFo or onPause.
     */
    private static final int MSG_LoadMsgInFoTimeout = 13;//加载消息超时

    private DisplayMetrics dmSize = null;//屏幕显示大小
    private HomeActivity mAct = null;

    //顶部View
    private FrameLayout TopView = null;

    //顶部列表View
    private float TitleTextW = 0;
    private TextView TitleText = null;
    private ImageView TieleImg = null;
    private Button ListEidtBtn = null;//列表编辑按钮
    private TextView CancelBtn = null;//取消按钮
    private TextView SelALLBtn = null;//全选按钮
    private FrameLayout DeleteBtn = null;//删除按钮
    private ImageView DeleteBtnImg = null;//删除按钮Img
    private TextView DeleteBtnText = null;//删除按钮

    //我的消息View
    private FrameLayout HomeMsgEmptyView = null;
    private ImageView HomeMsgEmptyImg = null;
    private TextView HomeMsgEmptyText = null;
    private lgRefreshListView mMsgListView = null;
    private MsgListAdapter mMsgListAdapter = null;

    //设备列表菜单
    private FrameLayout DevListMainView = null;
    private ListView MsgDevListView = null;
    private MsgDevListAdapter mMsgDevListAdapter = null;

    private lgDialog lgDialogXxh = null;

    /**
     * Set when the user submits a password, so that the next login result or rejection event knows
     * it follows a user attempt; whichever of those callbacks sees it first clears it.
     */
    private boolean IsShowIptPwdError = false;

    /**
     * Shared singleton whose P2PDevList feeds both the device drop-down and the selection logic
     * here.
     */
    private lgP2PMange P2PMange = lgP2PMange.getInstance();
    /**
     * Device whose messages are shown; every list, delete and refresh path reads its MsgInFoList.
     */
    private LgP2P P2PDev = null;


    /**
     * Dialog ids: showDeleteChoise passes them to the dialog and lgDialogCallback switches on the
     * same values.
     */
    private static final int P2P_DELETE_FILE = 0;
    private static final int P2P_INPUT_PWD = 1;//登录失败

    /**
     * True while at least one message is unselected; the select-all button shows "select all" when
     * it is true and "cancel all" when it is false.
     */
    private boolean NoALLSelFlag = true;
    /**
     * Single reusable instance; getListSelItemSelInFo resets and refills it on each call instead
     * of allocating.
     */
    ListSelInFo ListSelInFo = new ListSelInFo();

    public HomeMsgFrgm() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the host activity to be a HomeActivity, or it throws ClassCastException;
        // mAct is later used for dialogs, toasts and the back-key hook.
        mAct = (HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: lgFindMyMsgView creates mMsgListAdapter, which onStart uses, and
        // lgFindIputDialog finds lgDialogXxh, which onResume dereferences.
        View root = inflater.inflate(R.layout.frgm_home_msg, container, false);
        /** 获取屏幕大小 */
        dmSize = getResources().getDisplayMetrics();

        /** 创建列表视图管理器 */
        lgFindTopView(root, dmSize);
        lgFindMyMsgView(root, dmSize);
        lgFindIputDialog(root, dmSize);
        Log.d(TAG, "onCreateView: ");
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns the first device flagged IsSel, or null when none is; the rest of the fragment keeps
     * at most one device flagged.
     */
    private LgP2P getIsSelP2pDev() {
        for (LgP2P dev : P2PMange.P2PDevList) {
            if (dev.IsSel) {
                return dev;
            }
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Nothing is loaded unless the home activity is in message mode, so P2PDev can stay null
        // when another tab is showing.
        if (HomeActivity.mHModel != HomeActivity.HModel.Msg) {
            return;
        }

        if (P2PMange.P2PDevList == null || P2PMange.P2PDevList.size() < 1) {
            return;
        }

        // Reuses the selected device when it already has messages; otherwise it clears every flag,
        // falls back to the first device if none was selected, and fetches.
        P2PDev = getIsSelP2pDev();
        if (P2PDev == null || P2PDev.MsgInFoList.size() <= 0) {
            for (LgP2P dev : P2PMange.P2PDevList) {
                dev.IsSel = false;
            }
            if (P2PDev == null) {
                P2PDev = P2PMange.P2PDevList.get(0);
            }
            //选择第一台设备
            P2PDev.IsSel = true;
            getMsgInFo(P2PDev);
        } else {
            // A cached list is only re-registered for callbacks and sorted, with no new request
            // sent.
            P2PMange.lgSetDevInterface(this, P2PDev.P2PCntx);
            Collections.sort(P2PDev.MsgInFoList);
            mMsgListAdapter.setList(P2PDev.MsgInFoList);
            mMsgListAdapter.notifyDataSetChanged();
        }

        setDevListMainViewVisible(View.GONE);
        setMsgListViewVisibility(P2PDev);
    }


    /**
     * Returns the request result, or -1 when Dev is null, when the device is reported as
     * disconnected, and also on the local-database path, where Ret is never assigned.
     */
    private int getMsgInFo(LgP2P Dev) {
        int Ret = -1;
        if (Dev == null) {
            return Ret;
        }
        // Devices for which IsRtosIpc returns 1 are read from their local database, and the list
        // is refreshed through the handler instead of the network.
        if (LgP2P.IsRtosIpc(Dev.Did) == 1) {
            Log.e(TAG, "getMsgInFo: 加载本地数据库");
            Dev.MsgInFoList = Dev.mlgDb.QueryAll();
            mHandler.sendEmptyMessage(MSG_UpdataMsgList);
        } else {
            int CntState = Dev.CntState();
            // A CntState below 2 is treated as not connected, matching the disconnect toast used
            // elsewhere in this fragment.
            if (CntState < 2) {
                lgUtil.lgShowMsg(mAct, lgLc.Str(mAct, R.string.ShowMsg_DisConnect));
            } else {
                // Registers this fragment for the device's context before requesting, so that
                // CallbackMsgInFo and CallbackEvenInFo for this request reach it.
                P2PMange.lgSetDevInterface(this, Dev.P2PCntx);
                Ret = Dev.GetMsgInFo(Dev.P2PCntx, 3, 0, 0);
                // Only a positive result shows the loading dialog and arms the 15 s MSG_RqTimeout;
                // a closed or earlier dialog is closed first so only one is tracked in
                // mAct.DialogView.
                if (Ret > 0) {
                    //弹出正在加载对话框
                    lgDialogView.closeDialog(mAct.DialogView);
                    mAct.DialogView = lgDialogView.createLoadingDialog(mAct, true, lgLc.Str(mAct, R.string.ShowMsg_HoldOn));
                    mHandler.sendEmptyMessageDelayed(MSG_RqTimeout, 15 * 1000);
                }
            }
        }
        return Ret;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are set in onResume and cleared in onPause, so dialog, back-key and refresh
        // events only reach a resumed fragment.
        lgDialogXxh.Interface = this;
        //返回键接口
        mAct.BackPressedInterFace = this;

        mMsgListView.setInterface(this);
        if (P2PDev != null) {
            P2PMange.lgSetDevInterface(this, P2PDev.P2PCntx);
        }
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onPause() {
        // The back-key hook is cleared only if it still points here, so a handler already
        // installed by another screen survives.
        lgDialogXxh.Interface = null;
        //返回键接口
        if (mAct.BackPressedInterFace == this) {
            mAct.BackPressedInterFace = null;
        }

        mMsgListView.setInterface(null);
        // Cancels only the refresh timeout; a pending MSG_RqTimeout can still fire and close the
        // loading dialog after pausing.
        mHandler.removeMessages(MSG_LoadMsgInFoTimeout);
        super.onPause();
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

    /**
     * 查找顶部View
     */
    private void lgFindTopView(View frgmView, DisplayMetrics dmSize) {
        /** 获取对象 */
        TopView = (FrameLayout) frgmView.findViewById(R.id.FrgmMsgTopView);
        // Lays out the title bar in absolute pixels. Example for a 1080×1920 screen: TH=192 bar
        // height, ImgH=144 row height, bW=216 side button width, VdImgW≈102.9, so
        // TitleTextW≈1080−432−102.9≈545 px is left for the title.
        TitleText = (TextView) frgmView.findViewById(R.id.FrgmMsgTieleText);
        TieleImg = (ImageView) frgmView.findViewById(R.id.FrgmMsgTieleTextImg);
        ListEidtBtn = (Button) frgmView.findViewById(R.id.FrgmMsgEditListBtn);
        CancelBtn = (TextView) frgmView.findViewById(R.id.FrgmMsgCancelBtn);
        SelALLBtn = (TextView) frgmView.findViewById(R.id.FrgmMsgSelALLBtn);
        DeleteBtn = (FrameLayout) frgmView.findViewById(R.id.FrgmMsgDeleteBtn);
        DeleteBtnImg = (ImageView) frgmView.findViewById(R.id.FrgmMsgDeleteBtnImg);
        DeleteBtnText = (TextView) frgmView.findViewById(R.id.FrgmMsgDeleteBtnText);

        /** 创建对象 尽量放在这里 */

        float scrW = (float) dmSize.widthPixels;
        float scrH = (float) dmSize.heightPixels;
        // Title bar is one tenth of the screen height, the same value as TVHSl.
        float TH = scrH / 10.0f;

        float IW = scrH * IndSl;
        float ImgH = 3 * TH / 4;
        // Indicator arrow height is a fifth of the row, with width scaled by 29/17; for ImgH=144
        // that gives 28.8×≈49 px.
        float iH = ImgH / 5;
        float iW = 29 * iH / 17;
        float bW = ImgH * 1.5f;
        float VdImgW = 100 * ImgH / 140;
        TitleTextW = scrW - 2 * bW - VdImgW;

        // lgUtil.setViewFLayout takes x, y, width, height in pixels, followed by the view.
        lgUtil.setViewFLayout(0, 0, scrW, TH, TopView);//设置顶部View大小

        // Places the row at the bottom of the bar: with TH=192 and ImgH=144 it starts at y=48.
        float imgY = TH - ImgH;
        lgUtil.setViewFLayout(bW + VdImgW / 2, imgY, TitleTextW, ImgH, TitleText);
        lgUtil.setViewFLayout(0, imgY, bW, ImgH, CancelBtn);
        lgUtil.setViewFLayout(scrW - ImgH, imgY, ImgH, ImgH, ListEidtBtn);
        lgUtil.setViewFLayout(scrW - bW, imgY, bW, ImgH, SelALLBtn);

        // Delete bar sits just above the bottom TH strip, so on 1920 px it spans y=1584 to 1728;
        // setListEditMode shrinks the list by the same ImgH when it is shown.
        lgUtil.setViewFLayout(0, scrH - TH - ImgH, scrW, ImgH, DeleteBtn);
        lgUtil.setViewFLayout(scrW / 2 - VdImgW, 0, VdImgW, ImgH, DeleteBtnImg);
        lgUtil.setViewFLayout(scrW / 2, 0, ImgH, ImgH, DeleteBtnText);

        // Text sizes are set in raw pixels so they follow the computed row height rather than the
        // density scale.
        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImgH / 3.2f);
        CancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImgH / 3.2f);
        SelALLBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImgH / 3.2f);
        DeleteBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ImgH / 3.0f);

        CancelBtn.setPadding((int) (ImgH / 6), 0, 0, 0);
        SelALLBtn.setPadding(0, 0, (int) (ImgH / 6), 0);

        //设置监听
        TitleText.setOnClickListener(this);
        ListEidtBtn.setOnClickListener(this);
        CancelBtn.setOnClickListener(this);
        SelALLBtn.setOnClickListener(this);
        DeleteBtn.setOnClickListener(this);

        // Delete bar stays hidden until setListEditMode enters Select mode.
        DeleteBtn.setVisibility(View.GONE);

        // Title width is capped at TitleTextW, so the arrow never moves past the space reserved
        // for the title.
        float tbW = lgUtil.RefitText(TitleText);
        tbW = tbW > TitleTextW ? TitleTextW : tbW;

        // Arrow goes IW/2 to the right of the centered title; with tbW=300 on 1080 px that is
        // x=390+300+24=714.
        lgUtil.setViewFLayout((scrW - tbW) / 2 + tbW + IW / 2, imgY + (ImgH - iH) / 2,
                iW, iH, TieleImg);

    }

    /**
     * 查找输入Dialog
     */
    private void lgFindIputDialog(View frgmView, DisplayMetrics dmSize) {
        // Dialog view covers the full screen, so while it is visible it sits over the list and
        // bar.
        lgDialogXxh = (lgDialog) frgmView.findViewById(R.id.FrgmMsglgDialogXxh);
        lgUtil.setViewFLayout(0, 0, dmSize.widthPixels, dmSize.heightPixels, lgDialogXxh);
    }



    /**
     * Repeats the arrow placement from lgFindTopView after a title change, because the centered
     * text width changes with its content.
     */
    private void setTitleText(String Str) {
        TitleText.setText(Str);
        float scrW = (float) dmSize.widthPixels;
        float scrH = (float) dmSize.heightPixels;
        float TH = scrH / 10.0f;

        float ImgH = 3 * TH / 4;
        float iH = ImgH / 5;
        float iW = 29 * iH / 17;

        float tbW = lgUtil.RefitText(TitleText);
        // Half of IndSl×height, the same gap that lgFindTopView applies; an over-wide title is
        // clamped and the gap drops to 0 so the arrow sits right at the title's edge.
        float IW = scrH * IndSl / 2;
        if (tbW > TitleTextW) {
            tbW = TitleTextW;
            IW = 0;
        }

        lgUtil.setViewFLayout((scrW - tbW) / 2 + tbW + IW, TH - ImgH + (ImgH - iH) / 2,
                iW, iH, TieleImg);
    }

    private void lgFindMyMsgView(View frgmView, DisplayMetrics dmSize) {
        /** 获取对象 */
        HomeMsgEmptyView = (FrameLayout) frgmView.findViewById(R.id.FrgmMsgEmptyView);
        // Lays out the empty-state view, the message list and the device drop-down under the title
        // bar, then binds the adapters.
        HomeMsgEmptyImg = (ImageView) frgmView.findViewById(R.id.FrgmMsgEmptyImg);
        HomeMsgEmptyText = (TextView) frgmView.findViewById(R.id.FrgmMsgEmptyText);
        float scrW = (float) dmSize.widthPixels;
        float scrH = (float) dmSize.heightPixels;
        float TH = scrH / 10.0f;
        float separW = IndSl * scrH;

        /** 获取对象 */
        mMsgListView = (lgRefreshListView) frgmView.findViewById(R.id.FrgmMsgListView);



        DevListMainView = (FrameLayout) frgmView.findViewById(R.id.FrgmMsgDevListMainView);
        MsgDevListView = (ListView) frgmView.findViewById(R.id.FrgmMsgDevListView);


        /** 创建对象 尽量放在这里 */
        float MsgViewH = scrH - 2 * TH;
        // Message area is the screen minus the top bar and a bottom strip of the same height:
        // 1920−384=1536 px on a 1920 px screen.
        float MsgViewCntX = scrW / 2;

        // Empty image width is capped at 500 px (486 on a 1080 px screen) and keeps a 477:461
        // width-to-height ratio, about 470 px tall here.
        float emW = Math.min(500, scrW * 0.45f);
        float emH = emW * 461 / 477;
        float emTH = 0.6f * TH;
        // Vertically centers the image in the message area, then raises image and caption by emTH
        // (0.6×TH).
        float emY = (MsgViewH - emH) / 2;

        lgUtil.setViewFLayout(0, TH, scrW, MsgViewH, HomeMsgEmptyView);
        lgUtil.setViewFLayout(MsgViewCntX - emW / 2, emY - emTH, emW, emH
                , HomeMsgEmptyImg);
        lgUtil.setViewFLayout(separW, emY + emH + separW - emTH, scrW - separW * 2, emTH
                , HomeMsgEmptyText);
        HomeMsgEmptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, emTH / 2);

        // Drop-down width is capped at 700 px; onClick recomputes the list's height from the
        // number of devices.
        float MsgDevListViewW = Math.min(700, scrW * 0.8f);
        // List is inset by half a gap top and bottom inside the message area.
        lgUtil.setViewFLayout(0, TH + separW / 2, scrW, MsgViewH - separW
                , mMsgListView);

        // Full-screen backdrop behind the device list; a click on it closes the drop-down through
        // onClick.
        lgUtil.setViewFLayout(0, 0, scrW, scrH, DevListMainView);

        lgUtil.setViewFLayout((scrW - MsgDevListViewW) / 2, TH, MsgDevListViewW, MsgDevListViewW
                , MsgDevListView);


        mMsgListView.ItemHasClickable = false;
        mMsgListView.setDividerHeight((int) (separW / 2));
        mMsgListView.setOnItemClickListener(this);

        mMsgListAdapter = new MsgListAdapter(mAct, dmSize.widthPixels);
        mMsgListView.setAdapter(mMsgListAdapter);

        MsgDevListView.setDividerHeight(2);
        MsgDevListView.setOnItemClickListener(this);
        // Adapter receives lgP2PMange's device list itself, so notifyDataSetChanged shows changes
        // to selection flags without rebinding.
        mMsgDevListAdapter = new MsgDevListAdapter(mAct, P2PMange.P2PDevList, MsgDevListViewW);
        MsgDevListView.setAdapter(mMsgDevListAdapter);

        DevListMainView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.FrgmMsgEditListBtn://编辑按钮
                onAlubmEditListBtnClick();
                break;
            case R.id.FrgmMsgDeleteBtn://删除按钮
                onAlubmDeleteBtnClick();
                break;
            case R.id.FrgmMsgCancelBtn://取消
                onAlubmCancelBtnClick();
                break;
            case R.id.FrgmMsgSelALLBtn://全选
                onAlubmSelALLBtnClick();
                break;
            case R.id.FrgmMsgTieleText://标题
                //打开设备列表
                float Count = mMsgDevListAdapter.height * 5;
                if (P2PMange.P2PDevList.size() < 1) {
                    lgUtil.lgShowMsg(mAct, lgLc.Str(mAct, R.string.HDevList_EmptyText));
                    return;
                }
                float Y = P2PMange.P2PDevList.size() < 5 ?
                        mMsgDevListAdapter.height * P2PMange.P2PDevList.size() : Count;

                float scrW = dmSize.widthPixels;
                float scrH = dmSize.heightPixels;
                float TopY = scrH*TVHSl;
                lgUtil.setViewFLayout((scrW - mMsgDevListAdapter.width) / 2, TopY
                        , mMsgDevListAdapter.width, Y
                        , MsgDevListView);
                setDevListMainViewVisible(View.VISIBLE);
                Log.d(TAG, "onClick: 打开菜单");
                break;
            // Backdrop click closes the drop-down.
            case R.id.FrgmMsgDevListMainView:
                setDevListMainViewVisible(View.GONE);
                Log.d(TAG, "onClick: 关闭菜单");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.FrgmMsgDevListView://设备菜单列表
                // Ignores positions outside the device list, then keeps a single IsSel device.
                if (position < 0 || position >= P2PMange.P2PDevList.size()) {
                    return;
                }
                for (LgP2P dev : P2PMange.P2PDevList) {
                    dev.IsSel = false;
                }
                P2PDev = P2PMange.P2PDevList.get(position);
                P2PDev.IsSel = true;
                mMsgDevListAdapter.notifyDataSetChanged();
                // Title shows the generic message title when there is one device or none,
                // otherwise the device name, or the Did when the name is null or empty.
                if (P2PMange.P2PDevList.size() <= 1) {
                    setTitleText(lgLc.Str(mAct, R.string.HTitle_Msg));
                }else{
                    setTitleText(P2PDev.Name == null || P2PDev.Name.equals("")?
                            P2PDev.Did:P2PDev.Name);
                }
                // Shows the cached messages right away, then requests fresh ones; getMsgInFo may
                // replace the list and refresh it through the handler.
                mMsgListAdapter.setList(P2PDev.MsgInFoList);
                mMsgListAdapter.notifyDataSetChanged();
                setMsgListViewVisibility(P2PDev);
                getMsgInFo(P2PDev);
                setDevListMainViewVisible(View.GONE);
                break;
            case R.id.FrgmMsgListView://消息列表
                // Item is read through the parent's adapter and routed by the list adapter's mode:
                // Select toggles selection, any other mode opens the message.
                lgMsgInFo Node = (lgMsgInFo) parent.getAdapter().getItem(position);
                Log.d(TAG, "onItemClick: " + Node);
                if (mMsgListAdapter.getModel() == MsgListAdapter.Model.Select) {
                    onMsgListItemChoice(Node);
                } else {
                    onMsgListItemClick(Node);
                }
                break;
        }
    }

    /**
     * Only Commit events are handled; Btn is matched against the ids that showDeleteChoise passes
     * to show.
     */
    @Override
    public void lgDialogCallback(lgDialog Dialog, lgDialog.Even Even, int Btn) {
        //只处理确定
        if (Even != lgDialog.Even.Commit) {
            return;
        }
        switch (Btn) {
            // After marking the selected items deleted, it returns to Click mode, which also
            // clears every selection, then refreshes the buttons and visibility.
            case P2P_DELETE_FILE:
                lgDoDeleteFile();
                setListEditMode(MsgListAdapter.Model.Click);
                setSelAllBtnText();
                break;
            case P2P_INPUT_PWD:
                // When the device is missing or disconnected it returns before dismiss, so the
                // password dialog stays open.
                if (P2PDev == null || P2PDev.CntState() < 2) {
                    lgUtil.lgShowMsg(mAct, lgLc.Str(mAct, R.string.ShowMsg_DisConnect));
                    Log.e(TAG, "设备为空，无法登陆");
                    return;
                }
                // Marks the next login result or rejection event as the outcome of this attempt,
                // then logs in and re-requests messages with the new password.
                IsShowIptPwdError = true;
                String DevPwd = Dialog.getIputText(0);
                P2PDev.DevLogin(P2PDev.P2PCntx, DevPwd);
                //弹出正在加载对话框
                getMsgInFo(P2PDev);
                break;
        }
        // Reached by both handled cases, except the early return above.
        Dialog.dismiss();
    }

    /**
     * Returns false after closing a visible dialog; otherwise it cancels the request timeout and
     * returns true.
     */
    @Override
    public boolean onBackPressed() {
        if (lgDialogXxh.getVisibility() == View.VISIBLE) {
            lgDialogXxh.dismiss();
            return false;
        }

        //取消定时器
        mHandler.removeMessages(MSG_RqTimeout);
        return true;
    }

    @Override
    public void CallbackDevPwdInFo(LgP2P Dev, int DoType, int DoResult) {
        // Ignores results for any device other than the one on screen, matched by Did.
        if (Dev == null || P2PDev == null || !Dev.Did.equals(P2PDev.Did)) {
            return;
        }
        //密码登陆结果
        if (DoType == 0) {
            // For DoType 0 with a nonzero DoResult after a user-entered password, it reads the
            // password back from the device and saves the device list; the flag is cleared so this
            // runs once per attempt.
            if (DoResult != 0 && IsShowIptPwdError) {
                IsShowIptPwdError = false;
                Dev.Pwd = Dev.GetDevPwd(Dev.P2PCntx);
                P2PMange.lgSaveDevList(mAct);//保存设备
            }
        }

    }

    @Override
    public void CallbackMsgInFo(final LgP2P Dev, final lgMsgInFo[] Node, int Count) {
        // Drops null replies and replies for any device but the selected one.
        if (Dev == null || P2PDev == null) {
            return;
        }
        if (Node == null) {
            return;
        }
        if (!Dev.Did.equals(P2PDev.Did)) {
            return;
        }

        // Database insert and full re-query run on a worker thread; only the handler message
        // touches the views, since the handler runs on the thread that built the fragment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Dev.mlgDb.Insert(Node);
                Dev.MsgInFoList = Dev.mlgDb.QueryAll();
                mHandler.sendEmptyMessage(MSG_UpdataMsgList);
            }
        }).start();

        // A reply cancels the 20 s refresh timeout even before the database work ends.
        mHandler.removeMessages(MSG_LoadMsgInFoTimeout);

        // For a Count of 2 or 3 the refresh indicator stops at once; for any other value it stops
        // when MSG_UpdataMsgList is handled.
        if (Count == 2 || Count == 3) {
            if (mMsgListView != null) {
                mMsgListView.FinishRefresh();
            }
        }

    }

    @Override
    public void CallbackEvenInFo(final LgP2P Dev, lgEvenInFo EvenInFo) {
        // Only events from the on-screen device are considered.
        if (Dev == null || EvenInFo == null ||
                P2PDev == null
                || !P2PDev.Did.equals(Dev.Did)) {
            return;
        }
        //消息请求被拒绝时，弹出重新输入密码
        if (EvenInFo.Id == 16809990 &&
                EvenInFo.CmdKid == Dev.getDevMsgInFoKid()) {
            // An event with this Id whose CmdKid matches the device's message-request kid opens
            // the password dialog, stops the request timeout and closes the loading dialog.
            showDeleteChoise(P2P_INPUT_PWD);
            //关闭超时
            mHandler.removeMessages(MSG_RqTimeout);
            lgDialogView.closeDialog(mAct.DialogView);
            // An error toast appears only when a password was just submitted, so the first
            // rejection shows only the dialog.
            if (IsShowIptPwdError) {
                IsShowIptPwdError = false;
                lgUtil.lgShowMsg(mAct, lgLc.Str(mAct, R.string.ShowMsg_IptPwdErr));
            }
            return;
        }
    }

    /**
     * With no messages (null device or list, or an empty list) the edit button is dimmed and
     * unclickable, and the empty view replaces the list.
     */
    private void setMsgListViewVisibility(LgP2P dev) {
        int Count = 0;
        if (dev != null && dev.MsgInFoList != null) {
            Count = dev.MsgInFoList.size();
        }
        ListEidtBtn.setClickable(Count > 0 ? true : false);
        ListEidtBtn.setAlpha((Count > 0) ? 1.0f : 0.5f);
        HomeMsgEmptyView.setVisibility(Count > 0 ? View.GONE : View.VISIBLE);
        mMsgListView.setVisibility(Count > 0 ? View.VISIBLE : View.GONE);

        // Same title rule as device selection: the generic title for one device or none, otherwise
        // the name or the Did.
        if (P2PMange.P2PDevList.size() <= 1) {
            setTitleText(lgLc.Str(mAct, R.string.HTitle_Msg));
        } else {
            setTitleText(dev.Name == null || dev.Name.equals("")?dev.Did:dev.Name);
        }
    }

    private void onMsgListItemClick(lgMsgInFo Node) {
        // Any click needs a connected device; otherwise only the disconnect toast appears and the
        // message keeps its unread state.
        if (P2PDev == null || P2PDev.CntState() < 2) {
            lgUtil.lgShowMsg(mAct, lgLc.Str(mAct, R.string.ShowMsg_DisConnect));
            return;
        }
        if (Node == null) {
            return;
        }

        //设置阅读状态
        if (Node.IsNew) {
            // Marks the message read in memory and in the database before checking its type, so
            // every message type gets marked.
            Node.IsNew = false;
            mMsgListAdapter.notifyDataSetChanged();
            P2PDev.mlgDb.Updata(Node);
        }

        // Only FType 3 messages react further; other types only change their read state.
        if (Node.FType != 3) {
            return;
        }

        Log.i(TAG, "点击消息: " + Node.toString());
        // States 0 and 3 open playback, 1 and 2 show a status toast, and any other state does
        // nothing.
        switch (Node.State) {
            case 0:
            case 3:
                // Playback needs the device online unless IsRtosDev reports it as an RTOS device.
                if (!P2PDev.IsRtosDev(P2PDev.P2PCntx) &&
                        !P2PDev.DevIsOnLine(P2PDev.P2PCntx)) {
                    lgUtil.lgShowMsg(mAct, lgLc.Str(mAct, R.string.SetUpSdCar_OffLine));
                    return;
                }
                Intent  intent = new Intent(mAct, lgVodActivity.class);
                // Passes the whole message as a Serializable along with the device Did;
                // SINGLE_TOP|CLEAR_TOP reuses an existing playback activity instead of stacking a
                // new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle  bundle = new Bundle();
                bundle.putSerializable("lgMsgInFo", Node);
                bundle.putString("P2PDevDid", P2PDev.Did);
                intent.putExtras(bundle);
                mAct.startActivity(intent);
                break;
            case 1:
                lgUtil.lgShowMsg(mAct, lgLc.Str(mAct, R.string.HMsg_StateDisable));
                break;
            case 2:
                lgUtil.lgShowMsg(mAct, lgLc.Str(mAct, R.string.HMsg_StateNoCard));
                break;
        }

    }

    /**
     * Flips one item's selection and refreshes the select-all text and the delete button state.
     */
    private void onMsgListItemChoice(lgMsgInFo Node) {
        if (Node == null) {
            return;
        }
        Log.i(TAG, "选中消息: " + Node.toString());

        //反选
        Node.IsSel = !Node.IsSel;
        mMsgListAdapter.notifyDataSetChanged();
        setSelAllBtnText();
    }

    /** Dialog状态 */
    private void showDeleteChoise(int id) {
        switch (id) {
            // Delete prompt uses yes/no buttons; the password prompt sets only the commit text and
            // a password-type input.
            case P2P_DELETE_FILE:
                lgDialogXxh.setCancelText(lgLc.Str(mAct, R.string.lgDBtn_NO));
                lgDialogXxh.setCommitText(lgLc.Str(mAct, R.string.lgDBtn_YES));
                lgDialogXxh.show(lgDialog.Type.Prompt, id,
                        lgLc.Str(mAct, R.string.lgDTitle_Prompt),
                        lgLc.Str(mAct, R.string.lgDPrompt_MakeSureDelVideo));
                break;
            case P2P_INPUT_PWD:
                lgDialogXxh.setCommitText(lgLc.Str(mAct, R.string.lgDBtn_Determine));
                lgDialogXxh.setInputType(lgInputView.Type.PASW);
                lgDialogXxh.show(lgDialog.Type.Iput1, id,
                        lgLc.Str(mAct, R.string.lgDTitle_LoginPwdError),
                        lgLc.Str(mAct, R.string.lgDIptHint_PlsReIptPwd));
                break;
        }
    }

    /*
     * 列表编辑
     */
    public void onAlubmEditListBtnClick() {
        Log.d(TAG, "列表编辑");

        // Toggles between Select and Click; each switch clears all selections in setListEditMode.
        if (mMsgListAdapter.getModel() != MsgListAdapter.Model.Select) {
            setListEditMode(MsgListAdapter.Model.Select);
        } else {
            setListEditMode(MsgListAdapter.Model.Click);
        }
        setSelAllBtnText();//全选按钮显示
    }

    /*
     * 取消
     */
    private void onAlubmCancelBtnClick() {
        Log.d(TAG, "取消");
        setListEditMode(MsgListAdapter.Model.Click);
        setSelAllBtnText();//全选按钮
    }

    /*
     * 全选
     */
    private void onAlubmSelALLBtnClick() {
        // Flips the flag first, so a flag of true before the click (something unselected) selects
        // all, and false clears all; setSelAllBtnText then recomputes the flag from the list.
        NoALLSelFlag = !NoALLSelFlag;
        Log.d(TAG, "全选:" + NoALLSelFlag);
        setListAllSelect(P2PDev == null ? null :P2PDev.MsgInFoList, NoALLSelFlag ? 0 : 1);
        setSelAllBtnText();//全选按钮
    }

    /*
     * 删除按钮
     */
    private void onAlubmDeleteBtnClick() {
        Log.d(TAG, "删除按钮: ");
        // With no device or no messages there is nothing to delete, so no prompt appears.
        if (P2PDev == null ||
                P2PDev.MsgInFoList == null || P2PDev.MsgInFoList.size() < 1) {
            return;
        }
        //删除文件
        showDeleteChoise(P2P_DELETE_FILE);

    }

    /**
     * Walks the list from the end so that remove(i) never shifts the index of an item not yet
     * visited.
     */
    private void lgDoDeleteFile() {
        if (P2PDev == null ||
                P2PDev.MsgInFoList == null || P2PDev.MsgInFoList.size() < 1) {
            return;
        }
        lgMsgInFo Item;
        //遍历列表(从后往前开始)
        for (int i = P2PDev.MsgInFoList.size() - 1; i >= 0; i--) {
            Item = P2PDev.MsgInFoList.get(i);
            if (Item == null || !Item.IsSel) {
                continue;
            }

            //将文件删除
            Item.IsDel = true;
            // Sets IsDel and updates the database record rather than removing it, then drops it
            // from the in-memory list.
            P2PDev.mlgDb.Updata(Item);
            P2PDev.MsgInFoList.remove(i);
            Log.d(TAG, "删除: " + Item.toString());
        }
        // Success toast shows even when no item was selected; the delete button is only clickable
        // while at least one is.
        lgUtil.lgShowMsg(mAct, lgLc.Str(mAct, R.string.ShowMsg_DeleteSuccess));
    }

    /* 设置全选按钮文字以及颜色 */
    private void setSelAllBtnText() {
        // Example: with 5 messages and 2 selected, Count=2 and bNoAllSel=true, so the button reads
        // "select all" and delete is enabled; an empty list gives Count=0 and bNoAllSel=false.
        ListSelInFo ListSelInFo = getListSelItemSelInFo(P2PDev == null ? null :P2PDev.MsgInFoList);
        NoALLSelFlag = ListSelInFo.bNoAllSel;
        SelALLBtn.setText(lgLc.Str(mAct, NoALLSelFlag ?
                R.string.AlbumBtn_AllChoice : R.string.AlbumBtn_AllCancel));
        // Also re-checks the empty view, since deletion may have emptied the list.
        setMsgListViewVisibility(P2PDev);

        if (ListSelInFo.Count > 0) {
            DeleteBtn.setClickable(true);
            DeleteBtnImg.setBackgroundResource(R.mipmap.album_icon_delete_1);
            DeleteBtnText.setTextColor(0xff48d9b2);
        } else {
            DeleteBtn.setClickable(false);
            DeleteBtnImg.setBackgroundResource(R.mipmap.album_icon_delete);
            DeleteBtnText.setTextColor(0xff999999);
        }
    }

    /**
     * Hides all four bar buttons, then shows Cancel, SelAll and Delete for Select or only Edit for
     * Click; the title, which opens the device drop-down, is disabled outside Click.
     */
    public void setListEditMode(MsgListAdapter.Model Model) {
        ListEidtBtn.setVisibility(View.GONE);
        CancelBtn.setVisibility(View.GONE);
        SelALLBtn.setVisibility(View.GONE);
        DeleteBtn.setVisibility(View.GONE);

        TitleText.setClickable(Model == MsgListAdapter.Model.Click ? true : false);
        TitleText.setAlpha(Model == MsgListAdapter.Model.Click ? 1f : 0.5f);

        float scrW = (float) dmSize.widthPixels;
        float scrH = (float) dmSize.heightPixels;
        float TH = scrH / 10.0f;
        float separW = IndSl * scrH;
        float MsgViewH = scrH - 2 * TH;
        float bH = 3 * TH / 4;

        // Mode is set on the adapter before relayout, so item clicks route correctly right away.
        mMsgListAdapter.setmModel(Model);
        if (Model == MsgListAdapter.Model.Select) {

            // In Select mode the list loses bH=ImgH at the bottom; its bottom edge is then
            // scrH−TH−separW/2−bH, half a gap above the delete bar.
            lgUtil.setViewFLayout(0, TH + separW / 2, scrW, MsgViewH - separW - bH
                    , mMsgListView);

            CancelBtn.setVisibility(View.VISIBLE);
            SelALLBtn.setVisibility(View.VISIBLE);
            DeleteBtn.setVisibility(View.VISIBLE);
        } else {
            lgUtil.setViewFLayout(0, TH + separW / 2, scrW, MsgViewH - separW
                    , mMsgListView);
            ListEidtBtn.setVisibility(View.VISIBLE);
        }

        // Every mode change clears every selection.
        setListAllSelect(P2PDev == null ? null :P2PDev.MsgInFoList, 0);
    }

    /**
     * 设置列表是否全选
     */
    private void setListAllSelect(ArrayList<lgMsgInFo> Node, int AllSel) {
        // AllSel 0 clears all, 1 selects all, and any other value inverts each item; callers here
        // pass only 0 or 1. A null list does nothing.
        if (Node == null) {
            return;
        }

        for (lgMsgInFo Item : Node) {
            switch (AllSel) {
                case 0://取消全选
                case 1://全选
                    Item.IsSel = AllSel == 0 ? false : true;
                    break;
                default://反选
                    Item.IsSel = !Item.IsSel;
                    break;
            }
        }
        mMsgListAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the request at once; the handler sends it only if a device is selected.
     */
    @Override
    public void onlgListViewRefresh() {
        mHandler.sendEmptyMessage(MSG_LoadMsgInFo);

        // RTOS devices re-read their database and refresh after 1.5 s without arming a timeout.
        if(P2PDev != null &&  P2PDev.IsRtosDev(P2PDev.P2PCntx)){
            P2PDev.MsgInFoList = P2PDev.mlgDb.QueryAll();
            mHandler.sendEmptyMessageDelayed(MSG_UpdataMsgList, 1500);
            return;
        }

        // Other devices get 20 s for CallbackMsgInFo to cancel this timeout before the indicator
        // stops with a timeout toast.
        mHandler.sendEmptyMessageDelayed(MSG_LoadMsgInFoTimeout, 20*1000);
    }

    /**
     * 获取列表全选信息
     */
    private ListSelInFo getListSelItemSelInFo(ArrayList<lgMsgInFo> Node) {
        // Counts only non-null items: Size is how many, Count how many selected, and bNoAllSel
        // becomes true if any is unselected.
        ListSelInFo.reset();
        if (Node == null) {
            return ListSelInFo;
        }
        for (lgMsgInFo Item : Node) {
            if (Item == null) {
                continue;
            }
            ListSelInFo.Size++;
            if (Item.IsSel) {
                ListSelInFo.Count++;
            } else {
                ListSelInFo.bNoAllSel = true;
            }
        }
        return ListSelInFo;
    }

    /**
     * List and its backdrop always change visibility together.
     */
    private void setDevListMainViewVisible(int Visible) {
        MsgDevListView.setVisibility(Visible);
        DevListMainView.setVisibility(Visible);

    }

    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that builds
     * the fragment; worker-thread results reach the views only through it.
     */
    private Handler mHandler = new Handler() {
        int lgPointIndx = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Timeout closes the loading dialog and warns the user; no request is cancelled at
                // the device.
                case MSG_RqTimeout://请求超时
                    mHandler.removeMessages(MSG_RqTimeout);
                    lgDialogView.closeDialog(mAct.DialogView);
                    lgUtil.lgShowMsg(mAct, lgLc.Str(mAct, R.string.ShowMsg_CntTimeOut));
                    break;
                case MSG_UpdataMsgList://更新列表

                    // List arrived: stop the pending timeout and dialog, stop the refresh
                    // indicator, then sort with Collections.sort, which relies on lgMsgInFo's
                    // natural ordering.
                    mHandler.removeMessages(MSG_RqTimeout);
                    //对列表消息进行排序
                    lgDialogView.closeDialog(mAct.DialogView);
                    if (mMsgListView != null) {
                        mMsgListView.FinishRefresh();
                    }
                    // A null P2PDev leaves the list as it was.
                    if(P2PDev != null ){
                        Collections.sort(P2PDev.MsgInFoList);
                        mMsgListAdapter.setList(P2PDev.MsgInFoList);
                        mMsgListAdapter.notifyDataSetChanged();
                        setMsgListViewVisibility(P2PDev);
                    }

                    break;
                case MSG_LoadMsgInFo:

                    // Requests only for a device still flagged as selected; no connection check or
                    // interface registration happens on this path.
                    if(P2PDev == null || !P2PDev.IsSel){
                        break;
                    }

                    int GetMsg = P2PDev.GetMsgInFo(P2PDev.P2PCntx, 3, 0, 0);
                    Log.d(TAG, "onlgListViewRefresh: 加载:" + GetMsg);

                    break;
                // Refresh timeout always stops the indicator but warns only for non-RTOS devices.
                case MSG_LoadMsgInFoTimeout://加载消息超时

                    if (mMsgListView != null) {
                        mMsgListView.FinishRefresh();
                    }
                    if (P2PDev == null) {
                        break;
                    }

                    if (!P2PDev.IsRtosDev(P2PDev.P2PCntx)) {
                        lgUtil.lgShowMsg(mAct, lgLc.Str(mAct, R.string.ShowMsg_CntTimeOut));
                    }
                    break;

            }
        }
    };

    /**
     * Selection totals filled by getListSelItemSelInFo; reset restores all three fields to their
     * starting values.
     */
    private class ListSelInFo {
        public int Size = 0;
        public int Count = 0;
        public boolean bNoAllSel = false;

        public void reset() {
            Size = 0;
            Count = 0;
            bNoAllSel = false;
        }
    }

    /**
     * These and the remaining LgP2P callbacks have empty bodies, so those device events leave this
     * screen unchanged.
     */
    @Override
    public void CallbackWiFiInFo(LgP2P Dev, lgWiFiInFo WiFiInFo) {
    }

    @Override
    public void CallbackWiFiScanInFo(LgP2P Dev, lgWiFiNode[] ListNode, int Count) {
    }

    @Override
    public void CallbackUpgradeInFo(LgP2P Dev, lgUpgradeInFo UpInFo) {
    }

    @Override
    public void CallbackAliCloudInFo(LgP2P Dev, lgAliCloudInFo AliCloudInFo) {

    }

    @Override
    public void CallbackStream(LgP2P Dev, lgFrameInFo FrameInFo) {
    }

    @Override
    public void CallbackConnectState(LgP2P Dev, int State) {

    }

    @Override
    public void CallbackHardwareInFo(LgP2P Dev, lgHardwareInFo HardwareInFo) {
    }

    @Override
    public void CallbackSupResList(LgP2P Dev, lgiSize[] Node) {
    }

    @Override
    public void CallbackEmailInFo(LgP2P Dev, lgEmailInFo EmailInFo) {
    }

    @Override
    public void CallbackSdCarBasicInFo(LgP2P Dev, lgSdCarBasicInFo SdCarBasicInFo) {

    }

    @Override
    public void CallbackSdCarState(LgP2P Dev, lgSdCarStateInFo SdCarStateInFo) {

    }

    @Override
    public void CallbackSdCarDownLoadlState(LgP2P Dev, lgSdCarDlState SdCarDLState) {

    }

    @Override
    public void CallbackSdCarFileList(LgP2P Dev, lgSdCarFileNode[] ListNode, int Count) {

    }

    @Override
    public void CallbackSdCarFolderList(LgP2P Dev, lgSdCarFolderNode[] ListNode, int Count) {

    }

    @Override
    public void CallbackStreamInFo(LgP2P Dev, lgStreamInFo StreamInFo) {

    }

    @Override
    public void CallbackParameters(LgP2P Dev, lgRecvInFo RecInFo) {

    }

    @Override
    public void CallbackTRecListInFo(LgP2P Dev, lgTRecNode[] Node, boolean bNoRec) {
    }

    @Override
    public void CallbackMdtState(LgP2P Dev, lgMdtInFo MdtInFo, boolean InitSuc) {

    }
}
