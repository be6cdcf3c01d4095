/*
 * A settings row widget that inflates the lx_set_item layout into itself and then places its left
 * icon, label, right text, NewImg badge, right image, on/off image and two divider lines by hand
 * from its pixel size. setType stores the id, flag bits, icon resource and label, and
 * setLayoutParams records the size. Both call setFrame, which acts only once Init has run and the
 * size is positive, so either call order ends with a laid-out row. Clicks reach the Callback only
 * while one is set.
 */
package com.drarivan.myView;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.R;

import java.util.Locale;

public class lxSetItem extends FrameLayout implements View.OnClickListener{

    public interface Callback{
        void onlxSetItemCallback(lxSetItem obj);
    }
     private static final String TAG="lxSetItem";
     private int Uid=-1;
     private int LRid=-1;
     private String LStr ="";
     private int Marks=0;
     private  Callback Interface=null;
     private boolean bInit =false;
    /**
     * Passing null detaches this view as its own click listener, so onClick stops forwarding.
     */
    public void setInterface(Callback Interface) {
        this.Interface = Interface;
        setOnClickListener(this.Interface==null?null:this);
    }
    @Override
    public void onClick(View view) {
        if(this.Interface!=null)this.Interface.onlxSetItemCallback(this);
    }
    @Override
    public String toString() {
        return String.format(Locale.ENGLISH,"lxSetItem: %s  %s  onoff:%b",
                getLText(),getRText(),getOnOff());
    }

    private Context Cntx = null;
    private View MainView= null;
    private ImageView LImg= null;
    private TextView LText= null;
    private TextView RText= null;
    private ImageView NewImg= null;
    private ImageView RImg= null;
    private ImageView OnOffImg= null;
    private FrameLayout TLine= null;
    private FrameLayout BLine= null;

    private int width=0,height=0;
    /**
     * If ctx is null, bInit stays false, and setFrame, HidBLine and HidTLine then do nothing.
     */
    private void Init( Context ctx)
    {
        if(ctx==null)return;
        this.Cntx=ctx;
        this.MainView = LayoutInflater.from(this.Cntx).inflate(R.layout.lx_set_item,this, true);
        this.LImg= this.MainView.findViewById(R.id.lxSetItemLImg);
        this.LText= this.MainView.findViewById(R.id.lxSetItemLText);
        this.RText= this.MainView.findViewById(R.id.lxSetItemRText);
        this.NewImg= this.MainView.findViewById(R.id.lxSetItemNewImg);
        this.RImg= this.MainView.findViewById(R.id.lxSetItemRImg);
        this.OnOffImg= this.MainView.findViewById(R.id.lxSetItemOnOffImg);
        this.TLine= this.MainView.findViewById(R.id.lxSetItemTLine);
        this.BLine= this.MainView.findViewById(R.id.lxSetItemBLine);
        // The top divider starts hidden; only HidTLine(false) shows it.
        this.TLine.setVisibility(GONE);
        bInit=true;
    }
    /**
     * Before any positive size has been recorded, width is 0, so setFrame returns and only the
     * stored values change.
     */
    public void setType(int UId,int marks,int recId,String Lstr)//根据Marks显示效果，
    {
        this.Uid=UId;
        this.Marks=marks;
        this.LRid=recId;
        this.LStr =Lstr;
        setFrame(width,height);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);
        // Negative values such as MATCH_PARENT or WRAP_CONTENT are skipped without storing a size,
        // so only explicit pixel sizes trigger layout.
        if(params.width<0 || params.height<0)return;
        width=params.width;height=params.height;
        setFrame(params.width,params.height);
    }
    // Lays out all child views from the given size; visibility follows the Marks bits
    private void setFrame(int width,int height)
    {
        if(!bInit || width<=0|| height<=0) return;
        boolean bLImg=((this.Marks & LIMG)==LIMG);
        boolean bRText=((this.Marks & RTEXT)==RTEXT);
        boolean bNew=((this.Marks & BNEW)==BNEW);
        boolean bRImg=((this.Marks & RIMG)==RIMG);
        boolean bIsOnOff=((this.Marks & ONOFF)==ONOFF);

        this.LText.setText(this.LStr);
        // Without LIMG or a positive resource id, the background is cleared to transparent so no
        // earlier icon stays behind.
        if(bLImg && this.LRid>0 )this.LImg.setBackgroundResource(this.LRid);
        else this.LImg.setBackgroundColor(Color.TRANSPARENT);

        this.LImg.setVisibility(bLImg?VISIBLE:GONE);
        this.RText.setVisibility(bRText?VISIBLE:GONE);
        // NewImg needs both the BNEW bit and OnOff true; setOnOff does not rerun setFrame, so this
        // visibility only updates on the next setType or setLayoutParams.
        this.NewImg.setVisibility(bNew && this.OnOff?VISIBLE:GONE);

        this.RImg.setVisibility(bRImg?VISIBLE:GONE);
        this.OnOffImg.setVisibility(bIsOnOff?VISIBLE:GONE);

        float Left=0,Top=0;
        // Integer math runs before the cast, e.g. height 100 gives 8000/140 = 57.
        float rImgWidth=(float)(height*80/140);
        float rImgHeight=(float)height;
        float newImgWidth=0.814f*(float)height;
        float newImgHeight=(float)height;
        float x=(float)width-(float)height;
        float rTextX=(float)width-(float)height-rImgWidth;
        // With the left icon, the label starts after that height-wide square; otherwise it is
        // indented by rImgWidth.
        float textX=bLImg?(float)height:rImgWidth;
        // Example with width 1000 and height 100: textWidth = 350-100 = 250, so RText starts at
        // x=350 with width (1000-100-57)-250 = 593.
        float textWidth=(float)width*RTEXT_SCL-(float)height;
        int Padding=height/4;
        lgUtil.setViewFLayout(Left,Top,rImgHeight,rImgHeight, this.LImg);
        this.LImg.setPadding(Padding,Padding,Padding,Padding);
        lgUtil.setViewFLayout((float)width-rImgWidth,Top,rImgWidth,rImgHeight, this.RImg);
        lgUtil.setViewFLayout((float)height+textWidth,Top,rTextX-textWidth,rImgHeight, this.RText);
        lgUtil.setViewFLayout((float)width-rImgWidth-newImgWidth,Top,newImgWidth,newImgHeight, this.NewImg);
        // The on/off image is a height-sized square flush with the right edge.
        lgUtil.setViewFLayout(x,Top,height,height, this.OnOffImg);
        lgUtil.setViewFLayout(textX,Top,(float)width-textX-rImgWidth,height, this.LText);

        lgUtil.setViewFLayout(textX,Top,(float)width-textX,2f, this.TLine);
        // The bottom divider is a 2 px strip on the last rows, aligned with the label's left edge.
        lgUtil.setViewFLayout(textX,height-2,(float)width-textX,2f, this.BLine);
        // Text size is a third of the row height in raw pixels, e.g. 33.3 px for height 100.
        this.LText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)height/3f);
        this.RText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)height/3f);
    }


    /**
     * Flags are single bits meant to be OR-ed together, e.g. LIMG|RIMG = 5 shows the left icon and
     * right image.
     */
    public static final int NOVIEW=0;
    public static final int LIMG=1;
    public static final int RTEXT=2;
     public static final int RIMG=4;
     public static final int BNEW=8;
     public static final int ONOFF=16;
     private static final float RTEXT_SCL=0.35f;

    public boolean getOnOff()
    {
        return OnOff;
    }
     private boolean OnOff=false;
    /**
     * Only swaps the on/off image background; other views keep their state until the next
     * setFrame.
     */
    public void setOnOff(boolean onOff) {
        this.OnOff=onOff;
        this.OnOffImg.setBackgroundResource(onOff? R.mipmap.set_open : R.mipmap.set_off);
    }
    public String getLText() {
        return this.LText.getText().toString();
    }
    public String getRText() {
        return this.RText.getText().toString();
    }
    public void setRText(String RText) {
        this.RText.setText(RText);
    }
    public void HidBLine(boolean bHide)
    {
        if(!bInit)return;
        this.BLine.setVisibility(bHide?GONE:VISIBLE);
    }
    public void HidTLine(boolean bHide)
    {
        if(!bInit)return;
        this.TLine.setVisibility(bHide?GONE:VISIBLE);
    }
    public int getUid() {
        return Uid;
    }
    public lxSetItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    /**
     * setType runs before any layout params exist, so positioning waits for a later
     * setLayoutParams with a pixel size.
     */
    public lxSetItem(@NonNull Context context, int uId, int marks, int recId, String Lstr) {
        super(context);
        Init(context);
        setType( uId,  marks,  recId,  Lstr);
    }

    public lxSetItem( @NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

}
