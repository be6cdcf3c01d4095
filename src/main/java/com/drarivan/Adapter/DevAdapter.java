/*
 * Turns a list of LgP2P devices into list rows of a fixed aspect ratio and passes row taps back to
 * a listener. getView sizes each row from the parent width using a 440x300 design grid, caches the
 * child views in a ViewHolde, and tags every clickable view with its row position. SetItemView
 * then fills the row from the device's name, connection state, battery, WiFi and motion-detection
 * data, and re-positions the bottom strip of icons and buttons. devAptBtnClick reads the position
 * tag back, maps the view id to an Even value, and calls DevAdapterInterface only for actions the
 * device's current state allows. updataView refreshes a single visible row without rebuilding the
 * whole list.
 */
package com.drarivan.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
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
import com.drarivan.myView.lgLc;

import java.util.List;

/**
 * ListView adapter whose rows keep the 440:300 design ratio at whatever width the list has.
 */
public class DevAdapter extends BaseAdapter {
    private final String TAG = "DevAdapter";
    /**
     * Receiver for row actions; while it is null, taps are ignored.
     */
    public DevAdapterInterface Interface = null;

    //区域界面设计比例
    private final float designWidth = 440.0f;
    /**
     * Reference row height; every size below is scaled by the actual row height divided by this
     * value.
     */
    private final float designHeight = 300.0f;

    private final float textTopMargin = 20.0f;
    private final float textWidth = 120.0f;
    private final float textHeight = 30.0f;

    /**
     * Side length of the centred play icon, in design units.
     */
    private final float playHeight = 65.0f;

    /**
     * Height of the bottom strip that holds the status icons and action buttons, in design units.
     */
    private final float buttonTargetHeight = 50.0f;

    private Context Ctx = null;
    private List<LgP2P> mItemList = null;
    private LayoutInflater inflater;

    //控件尺寸
    private float width = 0.0f;
    /**
     * Row width and height from the last getView call; SetItemView and updataView reuse them, so
     * getView must have run before a row is laid out again.
     */
    private float height = 0.0f;
    /**
     * Width of each action button, set to 1.2 times the strip height when a row is first inflated.
     */
    private float buttonWidth = 0.0f;

    /**
     * Action reported to DevAdapterInterface; Nil means the tapped view id matched no known
     * button.
     */
    public static enum Even {
        Nil,
        Del,
        Vod,
        Set,
        Play,
        Pus,
        Alm,
    }

    // ------------------- 构造函数 ----------------------
    public DevAdapter(Context context, List<LgP2P> mItemList, float Width) {
        // Keeps a reference to the caller's list, so changes to it show up in getCount and getItem
        // the next time the list is redrawn.
        Ctx = context;
        inflater = LayoutInflater.from(context);
        this.mItemList = mItemList;
    }

    // --------------------------- 列表有关函数 ---------------------------
    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int i) {
        return mItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Recomputes the row size from the parent's current width on every call. It builds and lays
     * out a row only when no recycled view is supplied. It always re-tags the buttons and
     * reapplies the device data, because a recycled row may have shown another position.
     */
    @Override
    public View getView(final int position, View ConvertView, ViewGroup ViewGroup) {
        ViewHolde holde = null;
        width = ViewGroup.getWidth();
        // Keeps the 440:300 aspect; for example, a list 880 px wide gives rows 600 px high.
        height = (width * designHeight / designWidth);

        if (ConvertView == null) {
            ConvertView = inflater.inflate(R.layout.dev_adapter_layout, null);
            holde = new ViewHolde();

            //读取控件
            holde.BgImg = ConvertView.findViewById(R.id.devAptBgImg);
            holde.DevName = ConvertView.findViewById(R.id.devAptNameText);
            holde.OnlineText = ConvertView.findViewById(R.id.devAptNotOnlineText);
            holde.PlayBtn = ConvertView.findViewById(R.id.devAptPlayBtn);

            holde.MdtImg = ConvertView.findViewById(R.id.devAptMdtImg);
            holde.EleImg = ConvertView.findViewById(R.id.devAptElectricityImg);
            holde.WiFiImg = ConvertView.findViewById(R.id.devAptWiFiSignalImg);

            holde.DelBtn = ConvertView.findViewById(R.id.devAptDelBtn);
            holde.SetBtn = ConvertView.findViewById(R.id.devAptSetBtn);
            holde.VodBtn = ConvertView.findViewById(R.id.devAptVodBtn);
            holde.PusBtn = ConvertView.findViewById(R.id.devAptPusBtn);
            holde.AlmBtn = ConvertView.findViewById(R.id.devAptAlmBtn);

            holde.DelBtnImg = ConvertView.findViewById(R.id.devAptDelBtnImg);
            holde.SetBtnImg = ConvertView.findViewById(R.id.devAptSetBtnImg);
            holde.VodBtnImg = ConvertView.findViewById(R.id.devAptVodBtnImg);
            holde.PusBtnImg = ConvertView.findViewById(R.id.devAptPusBtnImg);
            holde.AlmBtnImg = ConvertView.findViewById(R.id.devAptAlmBtnImg);

            //设置控件布局
            ConvertView.setTag(holde);

            // Design units converted to pixels; with a 600 px row, the margin is 40, the text
            // height 60, the strip height 100 and the play icon 130.
            float tmpSize = height * textTopMargin / designHeight;
            float tmpSize2 = height * textHeight / designHeight;
            float tmpSize3 = height * buttonTargetHeight / designHeight;
            // Height of the area above the strip, used to centre the offline text vertically.
            float tmpSize4 = height - tmpSize3;
            float tmpSize5 = height * playHeight / designHeight;

            // For example, a 100 px strip gives 120 px buttons.
            buttonWidth = tmpSize3 * 1.2f;

            //设置控件位置尺寸
            setViewALLayout(0, 0, width, height, ConvertView);
            // The thumbnail fills everything above the bottom strip.
            setViewFLayout(0, 0, width, height - tmpSize3, holde.BgImg);

            setViewFLayout(tmpSize, tmpSize, -2, tmpSize2, holde.DevName);//-2为自适应宽度
            // Centres the play icon horizontally and within the thumbnail area.
            setViewFLayout((width-tmpSize5)/2, (height-tmpSize3-tmpSize5)/2, tmpSize5, tmpSize5, holde.PlayBtn);//播放按钮

            setViewFLayout(tmpSize, (tmpSize4 - tmpSize2) / 2.0f, width - tmpSize * 2.0f, tmpSize2, holde.OnlineText);//在线状态

            holde.DevName.setMaxWidth((int) (width - tmpSize * 2.0f));//文本最大宽度

            // Status icons sit left to right from the strip's left edge; SetItemView moves them
            // later to close the gaps left by hidden icons.
            setViewFLayout(0, height - tmpSize3, tmpSize3, tmpSize3, holde.MdtImg);              //设备移动状态图标
            setViewFLayout(0 + tmpSize3, height - tmpSize3, tmpSize3, tmpSize3, holde.EleImg);   //电量图标
            setViewFLayout(0 + tmpSize3 + tmpSize3, height - tmpSize3, tmpSize3, tmpSize3, holde.WiFiImg);   //WiFi图标

            float posX;

            // Buttons are placed right to left from the row's right edge, and posX tracks the left
            // edge of the last button placed.
            setViewFLayout(width - buttonWidth, height - tmpSize3, buttonWidth, tmpSize3, holde.SetBtn);     //参数按钮
            posX = width - buttonWidth;

            setViewFLayout(posX - buttonWidth, height - tmpSize3, buttonWidth, tmpSize3, holde.VodBtn);      //录像按钮
            posX = posX - buttonWidth;

            // The alarm and push buttons take a slot only when visible, so the delete button moves
            // right when they are hidden.
            if (holde.AlmBtn.getVisibility() == View.VISIBLE) {
                setViewFLayout(posX - buttonWidth, height - tmpSize3, buttonWidth, tmpSize3, holde.AlmBtn);    //报警按钮
                posX = posX - buttonWidth;
            }

            if (holde.PusBtn.getVisibility() == View.VISIBLE) {
                setViewFLayout(posX - buttonWidth, height - tmpSize3, buttonWidth, tmpSize3, holde.PusBtn);    //推送按钮
                posX = posX - buttonWidth;
            }

            setViewFLayout(posX - buttonWidth, height - tmpSize3, buttonWidth, tmpSize3, holde.DelBtn);        //删除按钮

            // The push and alarm images use 70% of the strip height and are centred in their
            // buttons; the other three images fill a square the height of the strip, centred
            // horizontally.
            tmpSize = tmpSize3 * 0.7f;

            setViewFLayout((buttonWidth - tmpSize3) / 2.0f, 0, tmpSize3, tmpSize3, holde.SetBtnImg);            //按钮内图片位置
            setViewFLayout((buttonWidth - tmpSize3) / 2.0f, 0, tmpSize3, tmpSize3, holde.VodBtnImg);            //按钮内图片位置
            setViewFLayout((buttonWidth - tmpSize3) / 2.0f, 0, tmpSize3, tmpSize3, holde.DelBtnImg);            //按钮内图片位置
            setViewFLayout((buttonWidth - tmpSize) / 2.0f, (tmpSize3 - tmpSize) / 2.0f, tmpSize, tmpSize, holde.PusBtnImg);     //按钮内图片位置
            setViewFLayout((buttonWidth - tmpSize) / 2.0f, (tmpSize3 - tmpSize) / 2.0f, tmpSize, tmpSize, holde.AlmBtnImg);     //按钮内图片位置

            // Text sizes are pixel values derived from the scaled text height, so they follow the
            // row size rather than the user's font scale.
            holde.DevName.setTextSize(TypedValue.COMPLEX_UNIT_PX, tmpSize2 / 2.0f);
            holde.OnlineText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tmpSize2 / 1.5f);

            //设置控件事件
            holde.BgImg.setOnClickListener(devAptBtnClick);
            holde.DelBtn.setOnClickListener(devAptBtnClick);
            holde.SetBtn.setOnClickListener(devAptBtnClick);
            holde.VodBtn.setOnClickListener(devAptBtnClick);
            holde.PusBtn.setOnClickListener(devAptBtnClick);
            holde.AlmBtn.setOnClickListener(devAptBtnClick);

            // Semi-transparent black rounded background behind the device name, with a corner
            // radius of one fifth of the text height.
            setRadius(0x50000000, tmpSize2/5, holde.DevName);
        } else {
            holde = (ViewHolde) ConvertView.getTag();
        }

        // devAptBtnClick uses these position tags to find the device, so they are reset on every
        // bind, including for recycled views.
        holde.BgImg.setTag(position);
        holde.DelBtn.setTag(position);
        holde.SetBtn.setTag(position);
        holde.VodBtn.setTag(position);
        holde.PusBtn.setTag(position);
        holde.AlmBtn.setTag(position);

        //根据数据设置View
        SetItemView(position, holde);

        return ConvertView;
    }

    /**
     * Child views of one row, looked up once for each inflated view.
     */
    static class ViewHolde {
        private ImageView BgImg;
        private TextView DevName;
        private TextView OnlineText;
        private ImageView PlayBtn;

        private ImageView MdtImg;
        private ImageView EleImg;
        private ImageView WiFiImg;

        private FrameLayout DelBtn;
        private FrameLayout SetBtn;
        private FrameLayout VodBtn;
        private FrameLayout PusBtn;
        private FrameLayout AlmBtn;

        private ImageView DelBtnImg;
        private ImageView SetBtnImg;
        private ImageView VodBtnImg;
        private ImageView PusBtnImg;
        private ImageView AlmBtnImg;
    }

    /**
     * Builds a pressed/normal background from two resource ids, and a negative id leaves that
     * state without a drawable. States are matched in the order they are added, so the pressed
     * entry must come before the plain enabled one; the empty state set catches disabled views.
     */
    public void setViewClickBg(Context context, View view, int res, int pressed_res) {
        Drawable normalPic = null;
        Drawable selPic = null;
        StateListDrawable bg = new StateListDrawable();
        if (res < 0) normalPic = null;
        else
            normalPic = context.getResources().getDrawable(res);

        if (pressed_res < 0) selPic = null;
        else
            selPic = context.getResources().getDrawable(pressed_res);

        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, selPic);
        bg.addState(new int[]{android.R.attr.state_enabled}, normalPic);
        bg.addState(new int[]{}, normalPic);//无状态

        view.setBackground(bg);
    }

    /**
     * Places a view inside a FrameLayout parent by its size and top-left margins; fractional
     * pixels are truncated.
     */
    private void setViewFLayout(float x, float y, float width, float height, View startView) {
        FrameLayout.LayoutParams temParams = new FrameLayout.LayoutParams((int) width, (int) height);
        temParams.setMargins((int) x, (int) y, 0, 0);
        startView.setLayoutParams(temParams);
    }

    /**
     * Gives a list row its size; AbsListView.LayoutParams carries no margins.
     */
    private void setViewALLayout(float x, float y, float width, float height, View view) {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams((int) width, (int) height);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Replaces the view's background with a solid rounded rectangle in the given ARGB colour.
     */
    private void setRadius(int color, float cornerRadius, View view) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(cornerRadius);
        view.setBackground(shape);
    }

    private float refitText(String text) {
        if (text != null && text.equals("") && text.length() > 0) {
            Paint paint = new Paint();
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, 1, bounds);
            return bounds.width();
        }
        return 0;
    }

    private void SetItemView(int position, ViewHolde holder) {
        // A null entry in the list leaves the row as it was last bound.
        LgP2P item = mItemList.get(position);
        if (item == null) return;

        boolean isIpc = false;      //是否是摄像机设备
        // Camera devices keep their buttons clickable even when they are not connected.
        if (LgP2P.IsRtosIpc(item.Did) == 1) isIpc = true;

        String name = lgLc.Str(Ctx, R.string.HDevList_DevName);
        // The display name falls back from Name to Did, then to the localized default string.
        if (item.Name != null && !item.Name.equals("")) name = item.Name;
        else {
            if (item.Did != null && !item.Did.equals("")) name = item.Did;
        }

        holder.DevName.setText(name);

        boolean Online = false;     //设备是否在线

        // A connection state of 2 or higher counts as online.
        if (item.CntState() >= 2) Online = true;

        // Offline non-camera rows lose clickability on the thumbnail and on the recording, push
        // and alarm buttons; delete and settings stay clickable.
        holder.BgImg.setClickable(Online || isIpc);
        holder.VodBtn.setClickable(Online || isIpc);
        holder.PusBtn.setClickable(Online || isIpc);
        holder.AlmBtn.setClickable(Online || isIpc);

        //不在线时控件半透明显示
        holder.BgImg.setAlpha((Online) ? 1.0f : 0.5f);     //背景透明度
        // Offline rows are drawn at half opacity, except for the delete and settings buttons.
        holder.DevName.setAlpha((Online) ? 1.0f : 0.5f);
        holder.PlayBtn.setAlpha((Online) ? 1.0f : 0.5f);
        holder.MdtImg.setAlpha((Online) ? 1.0f : 0.5f);
        holder.EleImg.setAlpha((Online) ? 1.0f : 0.5f);
        holder.WiFiImg.setAlpha((Online) ? 1.0f : 0.5f);
        holder.VodBtn.setAlpha((Online) ? 1.0f : 0.5f);
        holder.PusBtn.setAlpha((Online) ? 1.0f : 0.5f);
        holder.AlmBtn.setAlpha((Online) ? 1.0f : 0.5f);

        // Offline rows show the status text in place of the play icon.
        holder.OnlineText.setVisibility((Online) ? View.GONE : View.VISIBLE);   //在线状态
        holder.PlayBtn.setVisibility((Online) ? View.VISIBLE : View.GONE);

        //////////////////////////////////////////////////////////////////

        int Electricity = item.DevElectricity(item.P2PCntx);
        // Both values are read from the device's connection context and are clamped below before
        // being used as array indexes.
        int WiFiLevel = item.DevWiFiLevel(item.P2PCntx);
        boolean Battery = (item.HardwareInFo != null) ? item.HardwareInFo.bBattery : false;
        boolean MdtEnable = item.MdtEnable(item.P2PCntx);

        if (Online) {
            // When bit 0x80 is set, a fixed icon is used and the level itself is not consulted.
            if ((Electricity & 0x80) == 0x80) holder.EleImg.setBackgroundResource(R.mipmap.home_list_icon_electricity_6);
            else {
                if (Electricity < 0) Electricity = 0;
                if (Electricity > 100) Electricity = 100;
                // Scales the 0-100 level onto the five icons and truncates; for example, 60 gives
                // 0.6*4 = 2.4, so index 2. Only 100 reaches the last icon.
                holder.EleImg.setBackgroundResource(ElectricRid[(int) ((Electricity / 100.0f) * (ElectricRid.length - 1))]);
            }

            if (WiFiLevel < 0) WiFiLevel = 0;
            if (WiFiLevel > 100) WiFiLevel = 100;
            // Same scaling over four icons: 50 gives 1.5, so index 1.
            holder.WiFiImg.setBackgroundResource(WiFiRid[(int) ((WiFiLevel / 100.0f) * (WiFiRid.length - 1))]);
        } else {
            holder.EleImg.setBackgroundResource(R.mipmap.home_list_icon_electricity_not_oline);
            holder.WiFiImg.setBackgroundResource(R.mipmap.home_list_icon_wifi_not_oline);
        }

        // The push icon reflects whether push messages are on for this device.
        holder.PusBtnImg.setBackgroundResource(
                (item.PushMsg) ?
                        R.mipmap.home_list_icon_notify2
                        :
                        R.mipmap.home_list_icon_notify);

        holder.MdtImg.setBackgroundResource(
                (item.MdtInFo.Enable) ?
                        R.mipmap.home_list_icon_mobile
                        :
                        R.mipmap.home_list_icon_mobile_not_oline);


        //////////////////////////////////////////////////////////////////
        holder.MdtImg.setVisibility((Online && MdtEnable && !isIpc) ? View.VISIBLE : View.GONE);
        // Cameras show none of the three status icons; for offline non-camera devices, the WiFi
        // icon is the only one kept, with its offline image.
        holder.EleImg.setVisibility((Online && Battery && !isIpc) ? View.VISIBLE : View.GONE);
        holder.WiFiImg.setVisibility((!isIpc) ? View.VISIBLE : View.GONE);

        // The push and alarm buttons exist only for camera devices.
        holder.PusBtn.setVisibility((isIpc) ? View.VISIBLE : View.GONE);
        holder.AlmBtn.setVisibility((!isIpc) ? View.GONE : View.VISIBLE);

        //设置控件位置尺寸
        float tmpSize4 = height * buttonTargetHeight / designHeight;
        // Top of the bottom strip, recomputed from the height stored by getView.
        float tmpSize5 = height - tmpSize4;

        setViewFLayout(0, tmpSize5, tmpSize4, tmpSize4, holder.MdtImg);         //设备移动状态图标
        // Each icon moves left one slot for every hidden icon before it. For example, an online
        // device without motion detection but with a battery puts the battery icon at 0 and the
        // WiFi icon at one strip height.
        setViewFLayout(0 + ((Online && MdtEnable) ? tmpSize4 : 0), tmpSize5, tmpSize4, tmpSize4, holder.EleImg);   //电量图标
        setViewFLayout(0 + ((Online && MdtEnable) ? tmpSize4 : 0) + ((Online && Battery) ? tmpSize4 : 0), tmpSize5, tmpSize4, tmpSize4, holder.WiFiImg);   //WiFi图标

        float posX;

        // Repeats getView's right-to-left button layout, but decides the alarm and push slots from
        // the camera flag instead of current visibility.
        setViewFLayout(width - buttonWidth, tmpSize5, buttonWidth, tmpSize4, holder.SetBtn);     //参数按钮
        posX = width - buttonWidth;

        setViewFLayout(posX - buttonWidth, tmpSize5, buttonWidth, tmpSize4, holder.VodBtn);      //录像按钮
        posX = posX - buttonWidth;

        if (isIpc) {
            setViewFLayout(posX - buttonWidth, tmpSize5, buttonWidth, tmpSize4, holder.AlmBtn);    //报警按钮
            posX = posX - buttonWidth;
        }

        if (isIpc) {
            setViewFLayout(posX - buttonWidth, tmpSize5, buttonWidth, tmpSize4, holder.PusBtn);    //推送按钮
            posX = posX - buttonWidth;
        }

        setViewFLayout(posX - buttonWidth, tmpSize5, buttonWidth, tmpSize4, holder.DelBtn);        //删除按钮

        // The decoded thumbnail is cached on the device object, so the file is read only on the
        // first bind that finds it.
        if (item.mThumBitmap != null) holder.BgImg.setImageBitmap(item.mThumBitmap);
        else {
            String savePath = item.getDevThumPath();
            if (AlbumListItem.FileIsExists(savePath)) {
                item.mThumBitmap = BitmapFactory.decodeFile(savePath);
                holder.BgImg.setImageBitmap(item.mThumBitmap);
            } else {
                //没有缩略图文件时显示默认图片
                holder.BgImg.setImageBitmap(null);
                holder.BgImg.setImageResource(R.mipmap.alarm_msg_day_preview);
            }
        }
    }

    /**
     * Rebinds one row in place if it is on screen; rows out of view pick up the new data on their
     * next getView.
     */
    public void updataView(int position, ListView mListView) {
        int visiblePosition = mListView.getFirstVisiblePosition();
        int visiblePosition2 = mListView.getLastVisiblePosition();

        if (position >= visiblePosition && position <= visiblePosition2) {
            // ListView children are indexed from the first visible row, so position 12 with row 10
            // at the top is child 2.
            View view = mListView.getChildAt(position - visiblePosition);
            ViewHolde holder = (ViewHolde) view.getTag();
            SetItemView(position, holder);
        }
    }

    //回调接口导出
    public interface DevAdapterInterface {
        /**
         * Receives the device of the tapped row and the action that was chosen.
         */
        void DevAdapterItemClickCallback(LgP2P Item, Even even);
    }

    /**
     * One click handler shared by the thumbnail and the five buttons of every row.
     */
    View.OnClickListener devAptBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Even btn = Even.Nil;
            // The position comes from the tag set in getView; a tag outside the list range is
            // logged instead of reported.
            int pos = (Integer)view.getTag();

            if (pos >= 0 && pos<mItemList.size()) {
                LgP2P item = mItemList.get(pos);

                boolean ipc = (LgP2P.IsRtosIpc(item.Did) == 1);
                // The online state is read again at tap time, so a device that went offline after
                // its row was drawn is also filtered here.
                boolean online = (item.CntState()>=2);

                switch (view.getId()) {
                    case R.id.devAptBgImg: btn = Even.Play; break;
                    case R.id.devAptDelBtn: btn = Even.Del; break;
                    case R.id.devAptVodBtn: btn = Even.Vod; break;
                    case R.id.devAptSetBtn: btn = Even.Set; break;
                    case R.id.devAptPusBtn: btn = Even.Pus; break;
                    case R.id.devAptAlmBtn: btn = Even.Alm; break;
                }
                if (Interface != null && (btn != Even.Nil )) {
                    // Delete and settings are always reported; play, push, alarm and recording are
                    // reported only when the device is online or is a camera.
                    if ((btn == Even.Del) || (btn == Even.Set) ||
                            (((btn == Even.Play) || (btn == Even.Pus)
                                    || (btn == Even.Alm) || (btn == Even.Vod))
                                    && (online || ipc))
                    ) {
                        Interface.DevAdapterItemClickCallback(mItemList.get(pos), btn);
                    }
                }
            } else {
                Log.e(TAG, "onClick: " + pos);
            }
        }
    };

    /**
     * Battery icons indexed by level; SetItemView scales 0-100 onto this array, so higher levels
     * take later entries.
     */
    private int[] ElectricRid = {
            R.mipmap.home_list_icon_electricity_1,
            R.mipmap.home_list_icon_electricity_2,
            R.mipmap.home_list_icon_electricity_3,
            R.mipmap.home_list_icon_electricity_4,
            R.mipmap.home_list_icon_electricity_5,
    };

    /**
     * WiFi icons indexed the same way, with higher levels taking later entries.
     */
    private int[] WiFiRid = {
            R.mipmap.home_list_icon_wifi_1,
            R.mipmap.home_list_icon_wifi_2,
            R.mipmap.home_list_icon_wifi_3,
            R.mipmap.home_list_icon_wifi_4,
    };
}
