/*
 * Builds one row of a settings list as a FrameLayout that inflates setup_list_item into itself and
 * positions each child by hand with absolute margins. A caller picks the row kind with setType,
 * passing an InFo with the right-hand text, switch state and new-badge flag. setFrame then maps
 * the kind to a bitmask in Marks that decides which children show, sets the label and icon, and
 * lays out the children from the stored width and height. Those sizes come only from
 * setLayoutParams with explicit pixel values, which also replays setFrame with a blank InFo. Later
 * setters reuse Marks to update text, switch or badge, and taps are forwarded to the registered
 * SetUpItemInterface.
 */
package com.drarivan.myView;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivan.lgp2plib.R;

public class SetUpItem extends FrameLayout
{
    private static final String TAG = "SetUpListItemView";
    /**
     * Bit flags OR'd into Marks, one per optional child: left icon, right text, right arrow image,
     * new badge, switch image and password text.
     */
    private static final int NOVIEW = 0x00;
    private static final int LIMG = 0x01;
    private static final int RTEXT = 0x02;
    private static final int RIMG = 0x04;
    private static final int NEWIMG = 0x08;
    private static final int ONOFF = 0x10;
    private static final int PTEXT = 0x20;

    /**
     * Fraction of the row width where the right text starts: its left edge is height + (width*0.35
     * - height) = width*0.35, for example 350 px on a 1000 px row.
     */
    private static final float RTEXT_SCL = 0.35f;

    /**
     * Receives row taps; while it is null, devAptBtnClick ignores them.
     */
    public SetUpItemInterface Interface = null;
    public static interface SetUpItemInterface
    {
        void onSetUpItemClick(SetUpItem mItem);
    };

    /**
     * Per-row values passed to setType: Str is the right-hand text, OnOff picks the switch image
     * (0 shows off, any other value on), and IsNew asks for the new badge, which only shows when
     * the row type includes NEWIMG. The fields are package-private, so code in other packages
     * fills them through the constructors or set.
     */
    public static class InFo
    {
        String Str = "";
        int OnOff = 0;
        boolean IsNew = false;
        public InFo()
        {

        }
        public InFo(boolean isNew)
        {
            IsNew = isNew;
        }
        public InFo(int onOff)
        {
            OnOff = onOff;
        }
        public InFo(String str)
        {
            Str = str;
        }
        public InFo(String str,boolean isNew)
        {
            Str = str;
            IsNew = isNew;
        }
        public InFo(String str,int onOff,boolean isNew)
        {
            Str = str;
            OnOff = onOff;
            IsNew = isNew;
        }
        public void set(String str,int onOff,boolean isNew)
        {
            Str = str;
            OnOff = onOff;
            IsNew = isNew;
        }
    };

    /**
     * Row kinds; setFrame gives every value except Null its own label, flag set and clickability.
     * With Null, setFrame returns after placing the fixed-position children, leaving text,
     * visibility and Marks as they were.
     */
    public static enum lgType
    {
        Null,
        DevDid,
        DevName,
        DevPwd,
        DevZxing,
        Mirror,
        WiFiCnfg,
        RecSet,
        AlertSet,
        Email,
        Upgrade,
        DevInFo,
        SyncTime,
        PowLight,
        TimeOsd,
        Infrared,
        Cloud,
        DelDev,
        RecMolde,
        RecState,
        RecCover,
        RecAudio,
        RecSubTime,
        RecTimming,
        SdCapacity,
        SdReUsed,
        SdReNotUsed,
        WiFiModle,
        WiFiStName,
        WiFiOther,
        MdtOnOff,
        MsgPushOnOff,
        MdtLevel,
        MdtSubTime,
        PirOnOff,
        EmailEnable,
        SendEmail,
        EmailPwd,
        EmailServ,
        EmailPort,
        EmailPhoto,
        EmailRecv,
        DevIDInFo,
        DevCntInFo,
        DevIPAddr,
        DevMACAddr,
        DevRtspUrl1,
        DevRtspUrl2,
        EnableSwitch,
        EnableChose,
        StrarTimeM,
        StopTimeM,
        RecTimeS,
        CurTime,
        OsdType,
        TimeZone,
        IsDstTime,
        AppTime,
    };

    /**
     * Written only by setFrame; getRText, setRtext, setIsNew and setRtextIsNew read it, so they
     * follow the last type applied.
     */
    private int Marks = 0;//显示标志位
    private lgType mType = lgType.Null;
    private View MainView = null;
    private ImageView LImg = null;
    private TextView LText = null;
    private TextView RText = null;
    private TextView PText = null;
    private ImageView NewImg = null;
    private ImageView RImg = null;
    private ImageView OnOffImg = null;

    private FrameLayout TLine = null;
    private FrameLayout BLine = null;
    /**
     * Pixel size of the row, stored by setLayoutParams; every layout computation scales from
     * these, and both stay 0 until explicit sizes arrive.
     */
    private float width = 0;
    private float height = 0;
    /**
     * Set at the end of the constructor once the children are found; before that, setType and the
     * divider toggles do nothing.
     */
    private boolean bInit = false;

    public SetUpItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from( context);

        // Attaching to this makes the item the inflated root, so MainView is the item itself.
        MainView = mInflater.inflate(R.layout.setup_list_item, this, true);
        LImg = (ImageView) MainView.findViewById(R.id.SetUpLImg);
        LText = (TextView) MainView.findViewById(R.id.SetUpLText);
        RText = (TextView) MainView.findViewById(R.id.SetUpRText);
        PText = (TextView) MainView.findViewById(R.id.SetUpPText);
        NewImg = (ImageView) MainView.findViewById(R.id.SetUpNewImg);
        RImg = (ImageView) MainView.findViewById(R.id.SetUpRImg);
        OnOffImg = (ImageView) MainView.findViewById(R.id.SetUpOnOffImg);
        TLine = (FrameLayout) MainView.findViewById(R.id.SetUpTLine);
        BLine = (FrameLayout) MainView.findViewById(R.id.SetUpBLine);

        // devAptBtnClick is a field initializer, which runs before this constructor body, so it is
        // already assigned here.
        this.setOnClickListener(devAptBtnClick);
        // The top divider starts hidden; HidTLine shows it.
        TLine.setVisibility(View.GONE);
        bInit = true;
    }
    /**
     * Captures explicit sizes and rebuilds the row. Negative values such as MATCH_PARENT (-1) or
     * WRAP_CONTENT (-2) still go to the superclass but are skipped here, so the stored size stays
     * unchanged. The rebuild passes a fresh InFo, which empties the text, shows the switch as off
     * and hides the badge, so setType has to run after this to restore the values.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);
        if(params.width < 0 ||  params.height < 0)
        {
            return;
        }
        width = params.width;
        height = params.height;
        setFrame(new InFo(),mType);
    }
    /**
     * Changes only the bottom divider's visibility; the geometry from setFrame is kept.
     */
    public void HidBLine(boolean isHid)
    {
        if(!bInit)
        {
            return;
        }
        BLine.setVisibility(isHid ? View.GONE : View.VISIBLE);
    }
    public void HidTLine(boolean isHid)
    {
        if(!bInit)
        {
            return;
        }
        TLine.setVisibility(isHid ? View.GONE : View.VISIBLE);
    }
    public String getLText()
    {
        return LText.getText().toString();
    }
    /**
     * Reads whichever right-hand text the current Marks shows: PText for the password row, RText
     * otherwise.
     */
    public String getRText()
    {
        return ((Marks & PTEXT) == PTEXT?PText:RText).getText().toString();
    }
    /**
     * Writes to the same view getRText reads, without touching visibility or layout.
     */
    public void setRtext(String Text)
    {
        if((Marks & PTEXT) == PTEXT)
        {
            PText.setText(Text);
        }
        else
        {
            RText.setText(Text);
        }
    }
    /**
     * Swaps only the switch image without changing its visibility, so it has no visible effect on
     * rows without ONOFF.
     */
    public void setOnOff(boolean isOn)
    {
        OnOffImg.setBackgroundResource(isOn ? R.mipmap.set_open:R.mipmap.set_off);
    }
    /**
     * Sets RText directly rather than PText, shows it only if the type has RTEXT, toggles the
     * badge, and resizes RText with setFrame's geometry so it ends where the badge or arrow
     * starts.
     */
    public void setRtextIsNew(String Text,boolean isNew)
    {
        RText.setText(Text);
        boolean isRText = (Marks & RTEXT) == RTEXT;
        boolean isNewImg = (Marks & NEWIMG) == NEWIMG;
        boolean isRImg = (Marks & LIMG) == LIMG;
        float SonWidth = height;
        float SonTop = 0;
        float SonRLenth = SonWidth * 80 / 140;
        float SonNLenth = SonWidth * 0.814f;
        float spaceRText = width * RTEXT_SCL - SonWidth;
        float spaceNewImg = 0;

        if(isRImg)
        {
            spaceNewImg = SonNLenth;
        }
        else
        {
            spaceNewImg = SonRLenth;
        }

        float SonLeft = SonWidth + spaceRText;
        float SonLenth = width - spaceRText - spaceNewImg;

        RText.setVisibility(isRText ? View.VISIBLE : View.GONE);

        NewImg.setVisibility((!isNewImg || !isNew) ? View.GONE : View.VISIBLE);

        // With the badge showing, its width is taken off RText as well as the arrow's.
        if(isNewImg && isNew)
        {
            SonLenth = width - SonWidth - SonRLenth - SonNLenth - spaceRText;
        }
        else
        {
            SonLenth = width - SonWidth - SonRLenth - spaceRText;
        }

        setViewFLayout(SonLeft,SonTop,SonLenth,SonWidth,RText);
    }
    /**
     * Toggles the new badge without rewriting text, narrowing or widening RText by the badge width
     * so the two don't overlap. The badge stays hidden unless the type has NEWIMG.
     */
    public void setIsNew(boolean isNew)
    {
        boolean isNewImg = (Marks & NEWIMG) == NEWIMG;
        NewImg.setVisibility((!isNewImg || !isNew) ? View.GONE : View.VISIBLE);
        float SonWidth = height;
        float SonTop = 0;
        float SonRLenth = SonWidth * 80 / 140;
        float SonNLenth = SonWidth * 0.814f;
        float spaceRText = width * RTEXT_SCL - SonWidth;

        float SonLeft = SonWidth + spaceRText;
        float SonLenth;

        if(isNewImg && isNew)
        {
            SonLenth = width - SonWidth - SonRLenth - SonNLenth - spaceRText;
        }
        else
        {
            SonLenth = width - SonWidth - SonRLenth - spaceRText;
        }

        setViewFLayout(SonLeft,SonTop,SonLenth,SonWidth,RText);
    }
    /**
     * Returns the type last given to setType, or Null before that.
     */
    public lgType getType()
    {
        return mType;
    }

    /**
     * Main entry point: stores the type and rebuilds the row from SetUpLInFo. Explicit sizes from
     * setLayoutParams are needed first, otherwise every child is laid out from a 0 by 0 row.
     */
    public void setType(lgType Type,InFo SetUpLInFo)
    {
        if(!bInit)
        {
            return;
        }
        mType = Type;
        setFrame(SetUpLInFo,mType);
    }
    /**
     * Applies one row type in three stages. It places the children whose position does not depend
     * on the type, picks flags, label and icon for the type, and then sets texts, visibility, the
     * remaining positions and the text size.
     */
    private void setFrame(InFo SetUpLInFo,lgType Type)
    {
        //SetUpLInFo转换为数据
        float mheight = height;
        float mwidth = width;

        float SonWidth = mheight;
        float SonTop = 0;
        float SonLeft = 0;
        float SonLenth = mwidth;
        // The arrow width is height*80/140 and the badge width height*0.814, so on a 140 px tall
        // row they are 80 px and about 114 px.
        float SonRLenth = mheight * 80 / 140;
        float SonNLenth = mheight * 0.814f;

        // The left icon is a square at the origin, the badge sits just left of the arrow, and the
        // switch is a square at the right edge.
        setViewFLayout(SonLeft,SonTop,mheight,mheight,LImg);
        setViewFLayout(mwidth-SonRLenth-SonNLenth,SonTop,SonNLenth,mheight,NewImg);
        setViewFLayout(mwidth-mheight,SonTop,mheight,mheight,OnOffImg);
        // Provisional divider positions; the ones at the end of this method replace them unless
        // the type is Null and the method returns early.
        setViewFLayout(mheight,0,mwidth-mheight,2,TLine);
        setViewFLayout(mheight,mheight-2,mwidth-mheight,2,BLine);



        // -1 is never applied: only branches that set LIMG assign imgId, and the icon is set only
        // under LIMG, so any new LIMG type must set one.
        int imgId = -1;

        String str;
        String rStr = SetUpLInFo.Str;
        float Text_Scl = RTEXT_SCL;
        // Any nonzero OnOff shows the open image.
        int bgIMG = SetUpLInFo.OnOff == 0 ? R.mipmap.set_off : R.mipmap.set_open;
        boolean isNew = SetUpLInFo.IsNew;
        MainView.setClickable(true);



        if(Type == lgType.DevDid)
        {
            Marks = RTEXT | LIMG;
            imgId = R.mipmap.set_id;
            str = getResources().getString(R.string.SetUpLText_DevID);
            // MainView is the inflated root, which is this item, so the row stops being clickable
            // and the listener set in the constructor no longer fires until setFrame runs again
            // and makes it clickable.
            MainView.setClickable(false);
        }
        else if(Type == lgType.DevName)
        {
            Marks = RTEXT | LIMG | RIMG;
            imgId = R.mipmap.set_name;
            str = getResources().getString(R.string.SetUpLText_DevName);
        }
        else if(Type == lgType.DevPwd)
        {
            Marks = LIMG | RIMG;
            imgId = R.mipmap.set_password;
            str = getResources().getString(R.string.SetUpLText_DevPwd);
        }
        else if(Type == lgType.DevZxing)
        {
            Marks = LIMG | RIMG;
            imgId = R.mipmap.set_card;
            str = getResources().getString(R.string.SetUpLText_ShearDev);
        }
        else if(Type == lgType.Mirror)
        {
            Marks = RTEXT | LIMG | RIMG;
            imgId = R.mipmap.set_screen;
            str = getResources().getString(R.string.SetUpLText_Mirror);
        }
        else if(Type == lgType.WiFiCnfg)
        {
            Marks = RTEXT | LIMG | RIMG;
            imgId = R.mipmap.set_wifi;
            str = getResources().getString(R.string.SetUpLText_WiFiSet);
        }
        else if(Type == lgType.RecSet)
        {
            Marks = RTEXT | LIMG | RIMG;
            imgId = R.mipmap.set_storage;
            str = getResources().getString(R.string.SetUpLText_RecSet);
        }
        else if(Type == lgType.AlertSet)
        {
            Marks = RTEXT | LIMG | RIMG;
            imgId = R.mipmap.set_police;
            str = getResources().getString(R.string.SetUpLText_AlarmSet);
        }
        else if(Type == lgType.Email)
        {
            Marks = LIMG | RIMG;
            imgId = R.mipmap.set_mailbox;
            str = getResources().getString(R.string.SetUpLText_EmailSet);
        }
        else if(Type == lgType.Upgrade)
        {
            // The only type with NEWIMG, so InFo.IsNew and setIsNew show the badge on this row
            // alone.
            Marks = RTEXT | LIMG | RIMG | NEWIMG;
            imgId = R.mipmap.set_upgrade;
            str = getResources().getString(R.string.SetUpLText_FirmwareVersion);
        }
        else if(Type == lgType.DevInFo )
        {
            Marks = LIMG | RIMG;
            imgId = R.mipmap.set_information;
            str = getResources().getString(R.string.SetUpLText_DevInFo);
        }
        else if(Type == lgType.SyncTime )
        {
            Marks = LIMG | RIMG;
            imgId = R.mipmap.set_time;
            str = getResources().getString(R.string.SetUpLText_SyncSysTime);
        }
        else if(Type == lgType.PowLight )
        {
            // Switch rows show the on/off image in place of the arrow and right text.
            Marks = LIMG | ONOFF;
            imgId = R.mipmap.set_light;
            str = getResources().getString(R.string.SetUpLText_PowerLight);
        }
        else if(Type == lgType.TimeOsd )
        {
            Marks = RTEXT | LIMG | RIMG;
            imgId = R.mipmap.set_watermark;
            str = getResources().getString(R.string.SetUpLText_TimeOsd);
        }
        else if(Type == lgType.Infrared )
        {
            Marks = LIMG | ONOFF;
            imgId = R.mipmap.set_infrared;
            str = getResources().getString(R.string.SetUpLText_InfraredLight);
        }
        else if(Type == lgType.Cloud )
        {
            Marks = LIMG | RIMG;
            imgId = R.mipmap.set_cloud;
            str = getResources().getString(R.string.SetUpLText_Cloud);
        }
        else if(Type == lgType.DelDev )
        {
            Marks = LIMG | RIMG;
            imgId = R.mipmap.set_delete;
            str = getResources().getString(R.string.SetUpLText_DeleteDev);
        }
        else if(Type == lgType.RecMolde )
        {
            // No type from here on has LIMG, so the label starts at the arrow width instead of the
            // row height.
            Marks = RTEXT | RIMG;
            str = getResources().getString(R.string.SetUpLText_RecModel);
        }
        else if(Type == lgType.RecState )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpLText_RecState);
            MainView.setClickable(false);
        }
        else if(Type == lgType.RecCover )
        {
            Marks = ONOFF;
            str = getResources().getString(R.string.SetUpLText_RecCover);
        }
        else if(Type == lgType.RecAudio )
        {
            Marks = ONOFF;
            str = getResources().getString(R.string.SetUpLText_RecAudio);
        }
        else if(Type == lgType.RecSubTime )
        {
            Marks = RTEXT | RIMG;
            str = getResources().getString(R.string.SetUpLText_RecSubTime);
        }
        else if(Type == lgType.RecTimming )
        {
            Marks = RTEXT | RIMG;
            str = getResources().getString(R.string.SetUpLText_RecTimming);
        }
        else if(Type == lgType.SdCapacity )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpLText_SdCapacity);
            MainView.setClickable(false);
        }
        else if(Type == lgType.SdReUsed )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpLText_SdReUsed);
            MainView.setClickable(false);
        }
        else if(Type == lgType.SdReNotUsed )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpLText_SdReNotUsed);
            MainView.setClickable(false);
        }
        else if(Type == lgType.WiFiModle )
        {
            Marks = ONOFF;
            str = getResources().getString(R.string.SetUpLText_WiFiModle);
        }
        else if(Type == lgType.WiFiStName )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpLText_WiFiStName);
            MainView.setClickable(false);
        }
        else if(Type == lgType.WiFiOther )
        {
            Marks = RIMG;
            str = getResources().getString(R.string.SetUpLText_WiFiOther);
        }
        else if(Type == lgType.MdtOnOff )
        {
            Marks = ONOFF;
            str = getResources().getString(R.string.SetUpLText_MdtOnOff);
        }
        else if(Type == lgType.MsgPushOnOff )
        {
            Marks = ONOFF;
            str = getResources().getString(R.string.SetUpLText_MsgPush);
        }
        else if(Type == lgType.MdtLevel )
        {
            Marks = RTEXT | RIMG;
            str = getResources().getString(R.string.SetUpLText_MdtLevel);
        }
        else if(Type == lgType.MdtSubTime )
        {
            Marks = RTEXT | RIMG;
            str = getResources().getString(R.string.SetUpLText_MdtSubTime);
        }
        else if(Type == lgType.PirOnOff )
        {
            Marks = ONOFF;
            str = getResources().getString(R.string.SetUpLText_InfOnOff);
        }
        else if(Type == lgType.SendEmail )
        {
            Marks = RTEXT | RIMG;
            str = getResources().getString(R.string.SetUpLText_SendEmail);
        }
        else if(Type == lgType.EmailEnable )
        {
            Marks = ONOFF;
            str = getResources().getString(R.string.SetUpLText_EmailEnable);
        }
        else if(Type == lgType.EmailPwd )
        {
            Marks = RIMG | PTEXT;
            str = getResources().getString(R.string.SetUpLText_EmailPwd);
            // PText is shown only for this type; the password input type masks the text it
            // displays.
            PText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        else if(Type == lgType.EmailServ )
        {
            Marks = RTEXT | RIMG;
            str = getResources().getString(R.string.SetUpLText_SmtpServ);
        }
        else if(Type == lgType.EmailPort )
        {
            Marks = RTEXT | RIMG;
            str = getResources().getString(R.string.SetUpLText_SmtpPort);
        }
        else if(Type == lgType.EmailPhoto )
        {
            Marks = RTEXT | RIMG;
            str = getResources().getString(R.string.SetUpLText_EmailPhoto);
        }
        else if(Type == lgType.EmailRecv )
        {
            Marks = RTEXT | RIMG;
            str = getResources().getString(R.string.SetUpLText_EmailRecv);
        }
        else if(Type == lgType.DevIDInFo )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpLText_DevID);
            MainView.setClickable(false);
        }
        else if(Type == lgType.DevCntInFo)
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpLText_DevCntInFo);
            MainView.setClickable(false);
        }
        else if(Type == lgType.DevIPAddr )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpLText_DevIPAddr);
            MainView.setClickable(false);
        }
        else if(Type == lgType.DevMACAddr )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpLText_DevMACAddr);
            MainView.setClickable(false);
        }
        else if(Type == lgType.DevRtspUrl1 )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpLText_DevRtspUrl1);
            MainView.setClickable(false);
        }
        else if(Type == lgType.DevRtspUrl2 )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpLText_DevRtspUrl2);
            MainView.setClickable(false);
        }
        else if(Type == lgType.EnableSwitch )
        {
            // Both enable types share one label; they differ only in the value kept in mType.
            Marks = ONOFF;
            str = getResources().getString(R.string.SetUpAlarm_ON);
        }
        else if(Type == lgType.EnableChose )
        {
            Marks = ONOFF;
            str = getResources().getString(R.string.SetUpAlarm_ON);
        }
        else if(Type == lgType.StrarTimeM )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpLText_StTimming);
        }
        else if(Type == lgType.StopTimeM )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpLText_EnTimming);
        }
        else if(Type == lgType.RecTimeS )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetUpAlCfg_RecDur);
        }
        else if(Type == lgType.CurTime )
        {
            Marks = RTEXT;
            str = getResources().getString(R.string.SetSyTiCfg_Curtime);
        }
        else if(Type == lgType.OsdType )
        {
            Marks = RTEXT | RIMG;
            str = getResources().getString(R.string.SetSyTiCfg_OsdType);
        }
        else if(Type == lgType.TimeZone )
        {
            Marks = RTEXT | RIMG;
            str = getResources().getString(R.string.SetSyTiCfg_TimeZone);
        }
        else if(Type == lgType.IsDstTime )
        {
            Marks = ONOFF;
            str = getResources().getString(R.string.SetSyTiCfg_DstTime);
        }
        else if(Type == lgType.AppTime )
        {
            Marks = RIMG;
            str = getResources().getString(R.string.SetSyTiCfg_AppTime);
        }
        else
        {
            // Null lands here, keeping Marks, texts and visibility from the previous call.
            return;
        }


        LText.setText(str);

        OnOffImg.setBackgroundResource(bgIMG);

        boolean isRText = (Marks & RTEXT) == RTEXT;
        boolean isPText = (Marks & PTEXT) == PTEXT;
        boolean isNewImg = (Marks & NEWIMG) == NEWIMG;
        boolean isRImg = (Marks & RIMG) == RIMG;
        boolean isOnOff = (Marks & ONOFF) == ONOFF;
        boolean isLImg = (Marks & LIMG) == LIMG;

        // Str goes to whichever right-hand view the flags show, and the other view keeps its old
        // text.
        if(isPText)
        {
            PText.setText(rStr);
        }
        else
        {
            RText.setText(rStr);
        }
        if(isLImg)
        {
            LImg.setBackgroundResource(imgId);
        }
        LImg.setVisibility(isLImg ? View.VISIBLE : View.GONE);
        RText.setVisibility(isRText ? View.VISIBLE : View.GONE);
        PText.setVisibility(isPText ? View.VISIBLE : View.GONE);
        // The badge needs both the NEWIMG flag and InFo.IsNew.
        NewImg.setVisibility((!isNewImg || !isNew) ? View.GONE : View.VISIBLE);
        RImg.setVisibility(isRImg ? View.VISIBLE : View.GONE);
        OnOffImg.setVisibility(isOnOff ? View.VISIBLE : View.GONE);


        // The label starts after the left icon when there is one, else after a gap as wide as the
        // arrow.
        if(isLImg)
        {
            SonLeft = SonWidth;
        }
        else
        {
            SonLeft = SonRLenth;
        }

        // Width left for the right text is the row minus the left square and the arrow, less the
        // badge when it is shown. Example on a 1000x140 row: 1000-140-80 = 780 and spaceRText =
        // 350-140 = 210, so RText spans 350 to 920, where the arrow begins. With the badge,
        // 780-114 = 666, so it ends near 806, where the badge begins.
        SonLenth = mwidth - mheight - SonRLenth;

        if(isNewImg && isNew)
        {
            SonLenth = SonLenth - SonNLenth;
        }

        SonTop = 0;
        float spaceRText = mwidth * Text_Scl - SonWidth;
        // RText and PText share one slot; PTEXT decides which one is visible.
        setViewFLayout(SonWidth + spaceRText,SonTop,SonLenth - spaceRText,mheight,RText);
        setViewFLayout(SonWidth + spaceRText,SonTop,SonLenth - spaceRText,mheight,PText);
        setViewFLayout(mwidth-SonRLenth,SonTop,SonRLenth,SonWidth,RImg);
        // The label runs from SonLeft to the arrow's start, so it shares horizontal space with the
        // right text.
        setViewFLayout(SonLeft,SonTop,mwidth-SonLeft-SonRLenth,mheight,LText);
        // The dividers are 2 px tall, at the top and bottom edges, and indented to line up with
        // the label.
        setViewFLayout(SonLeft,SonTop,mwidth-SonLeft,2,TLine);
        setViewFLayout(SonLeft,mheight-2,mwidth-SonLeft,2,BLine);

        // Text size in pixels is a third of the row height, about 46.7 px for a 140 px row.
        float textSize = mheight / 3f;
        LText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        RText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        PText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    /**
     * Positions a view by size plus left and top margins; the floats are truncated to int, and the
     * right and bottom margins are always 0.
     */
    public static void setViewFLayout(float left,float top,float width,float height,View view)
    {
        FrameLayout.LayoutParams params = new LayoutParams((int)width,(int)height);
        params.setMargins((int)left, (int)top, 0, 0);
        view.setLayoutParams(params);
    }

    /**
     * Forwards a tap on the row to Interface along with this item, so one listener can tell rows
     * apart through getType.
     */
    View.OnClickListener devAptBtnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Interface != null)
            {
                Interface.onSetUpItemClick(SetUpItem.this);
            }
        }
    };
}
