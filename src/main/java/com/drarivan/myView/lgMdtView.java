/*
 * A custom View that draws a detection rectangle over an image area, with a circle at its centre,
 * and a row of buttons along the bottom for edit mode, enable toggle, sensitivity and confirm.
 * setLayoutParams fixes the view size and button positions. setScaleXY sets the image size and its
 * drawn rectangle tFrame, and setMdtInFo loads a rectangle given in image pixels. In edit mode
 * touches drag the circle or resize the rectangle, and every change passes through setFrame, which
 * clips the screen rectangle Frame to tFrame and derives sFrame in image pixels. The confirm
 * button passes sFrame, the enable flag and the sensitivity to the callback.
 */
package com.drarivan.myView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

public class lgMdtView extends View {
	//点击确定按钮时，将重设好的移动侦测区域、使能和灵敏度作为回调参数传入
	public interface MdtViewInterface{
		/**
		 * The receiver gets the view's own sFrame object, which later edits keep changing.
		 */
		void CallbackOnBtnClick(MdtFrame mdtFrame, boolean Enable, byte Sensi);
	}
	public MdtViewInterface interFace=null;//接口，用于回调
	public class MdtPiont{
		public float x;
		public float y;
		public MdtPiont(){ }
		public MdtPiont(float x,float y){this.x=x; this.y=y; }
		public void set(float x,float y){this.x=x; this.y=y; }
		public void set(MdtPiont Pt){this.x=Pt.x; this.y=Pt.y;}
	}
	public class MdtSize{
		public float w;
		public float h;
		public MdtSize(){ }
		public MdtSize(float w,float h){this.w=w; this.h=h; }
		public void set(float w,float h){this.w=w; this.h=h; }
	}
	public class MdtFrame{
		public float x;
		public float y;
		public float w;
		public float h;
		public MdtFrame(){ }
		public MdtFrame(float x,float y,float w,float h){this.x=x; this.y=y; this.w=w; this.h=h;}
		public void set(float x,float y,float w,float h){this.x=x; this.y=y; this.w=w; this.h=h;}
		public void set(MdtFrame Ft){this.x=Ft.x; this.y=Ft.y; this.w=Ft.w; this.h=Ft.h;}
	}

	public boolean MdtEnable=false;
	public boolean IsAlarm=false;
	/**
	 * Radius of the drag circle at Center. A press inside it starts a move, and dragging keeps
	 * Center at least this far inside tFrame.
	 */
	private final float MDT_MOVE_RADIUS=50.0F;
	/**
	 * Gap between the buttons and the view edges, and between neighbouring buttons.
	 */
	private final float MDT_MOVE_IDX=5.00F;
	/**
	 * Only the widths and heights given here last: setLayoutParams recomputes every x and y except
	 * EdiFrame.x, which stays at the margin.
	 */
	private MdtFrame BtnFrame=new MdtFrame(MDT_MOVE_IDX,MDT_MOVE_IDX,120,60);
	private MdtFrame EnaFrame=new MdtFrame(MDT_MOVE_IDX,MDT_MOVE_IDX,120,60);
	private MdtFrame Sensibil=new MdtFrame(MDT_MOVE_IDX,MDT_MOVE_IDX,240,60);
	private MdtFrame EdiFrame=new MdtFrame(MDT_MOVE_IDX,MDT_MOVE_IDX,120,60);
	private Paint BtnPaint=new Paint();
	/**
	 * The sensitivity button steps this value only within 1 to 10.
	 */
	private byte SensibVl=5;
	/**
	 * Counts the move events of the current gesture, capped at 5000. A release after fewer than 15
	 * counts as a tap.
	 */
	private long MoveCount=0;
	private boolean IsMoveBtn=false;
	private boolean IsSensBtn=false;
	/**
	 * When false, a touch can only hit the edit button.
	 */
	private boolean bEnableEdit=false;
	private MdtFrame  tFrame=new MdtFrame();//根据图片大小和View大小算出的绘制矩形框
	private MdtFrame  sFrame=new MdtFrame();//缩小后的真实区域，考虑到等比缩放和View的长宽可能不一致
	private Paint     mPaint=new Paint();
	private MdtSize ViewSize=new MdtSize(0,0);//外部View大小
	private MdtSize Size=new MdtSize();       //绘制用大小
	private MdtPiont Center=new MdtPiont();	  //活动画面，当前绘制用
	private MdtFrame Frame=new MdtFrame();    //绘制用矩形
	private MdtSize ImgSize=new MdtSize(0,0); //图片原始大小
	private MdtPiont ScaleXY=new MdtPiont(1,1);//图片与显示区域的放缩系数，双向
	private MdtPiont tdPt	=new MdtPiont();     //上一次触摸点
	private boolean IsMove=false;			      //是否移动活动画面（FrameCenter)
	private boolean IsEna=false;              //是否按下启用按钮
	private boolean IsEidt=false;
	Rect rect=new Rect();
	/**
	 * mPaint draws outlines and text, and BtnPaint fills the button backgrounds half-transparent.
	 * setPaint picks the grey set, since bEnableEdit starts false.
	 */
	public lgMdtView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
		mPaint.setTextSize(25);
		mPaint.setFakeBoldText(false);
		BtnPaint.setStyle(Style.FILL);
		BtnPaint.setAntiAlias(true);
		BtnPaint.setColor(Color.argb(170,255,255,255));
		BtnPaint.setTextSize(25);
		BtnPaint.setFakeBoldText(false);
		setPaint(bEnableEdit);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// MATCH_PARENT and WRAP_CONTENT are negative and give no pixel size, so layout only
		// happens for explicit sizes.
		if( (params.width<0) || (params.height<0)){ return; }
		ViewSize.set(params.width,params.height);
		// Resets the rectangle to 100x100 at the view centre. Until setScaleXY runs, ImgSize
		// follows the view size scaled by the current ScaleXY.
		Size.set(100,100);
		Center.set(params.width/2.0F,params.height/2.0F);
		ImgSize.set(ScaleXY.x*ViewSize.w,ScaleXY.y*ViewSize.h);
		setFrame(Center,Size);
		Log.d("dd","setLayoutParams:"+"  "+"x:"+BtnFrame.x+"   y:"+BtnFrame.y+"   w:"+BtnFrame.w+"    h:"+BtnFrame.h+"   vw:"+ViewSize.w+"  vh:"+ViewSize.h);
		// For an 800x480 view, confirm sits at x 675, y 415, sensitivity spans 430 to 670, enable
		// starts at 130 and edit at 5.
		BtnFrame.x=params.width  - MDT_MOVE_IDX - BtnFrame.w;
		BtnFrame.y=params.height - MDT_MOVE_IDX - BtnFrame.h;
		Log.d("ff","setLayoutParams:"+"  "+"x:"+BtnFrame.x+"   y:"+BtnFrame.y+"   w:"+BtnFrame.w+"    h:"+BtnFrame.h+"   vw:"+ViewSize.w+"  vh:"+ViewSize.h);
		EdiFrame.y=BtnFrame.y;
		EnaFrame.x=EdiFrame.w+MDT_MOVE_IDX*2;
		EnaFrame.y=BtnFrame.y;
		Sensibil.x=params.width-MDT_MOVE_IDX*2-BtnFrame.w-Sensibil.w;
		Sensibil.y=BtnFrame.y;
		invalidate();
	}
	/**
	 * Stores the flag only. The paint colours follow it once setPaint runs on an edit-button tap.
	 */
	public void setbEnableEdit(boolean bEdit){bEnableEdit=bEdit;}

	private void setPaint(boolean bEdit){
		bEnableEdit=bEdit;
		mPaint.setColor(bEnableEdit?Color.RED:Color.GRAY);
		BtnPaint.setColor(bEnableEdit?Color.argb(170,255,255,255):Color.argb(170,124,124,124));
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		MdtPiont TouchPt=new MdtPiont(event.getX(),event.getY());
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				IsMoveBtn=false;IsEna=false;IsSensBtn=false;IsMove=false;
				MoveCount=0;
				// The edit button is tested before the edit-mode check, so it can switch editing
				// on.
				IsEidt=((TouchPt.x>EdiFrame.x)&&(TouchPt.x<(EdiFrame.x+EdiFrame.w)) &&
						(TouchPt.y>EdiFrame.y)&&(TouchPt.y<(EdiFrame.y+EdiFrame.h)) );
				if(bEnableEdit==false){ break; }
				IsMoveBtn=((TouchPt.x>BtnFrame.x)&&(TouchPt.x<(BtnFrame.x+BtnFrame.w)) &&
						   (TouchPt.y>BtnFrame.y)&&(TouchPt.y<(BtnFrame.y+BtnFrame.h)) );
				IsEna=((TouchPt.x>EnaFrame.x)&&(TouchPt.x<(EnaFrame.x+EnaFrame.w)) &&
						(TouchPt.y>EnaFrame.y)&&(TouchPt.y<(EnaFrame.y+EnaFrame.h)) );
				IsSensBtn=((TouchPt.x>Sensibil.x)&&(TouchPt.x<(Sensibil.x+Sensibil.w)) &&
						(TouchPt.y>Sensibil.y)&&(TouchPt.y<(Sensibil.y+Sensibil.h)) );
				tdPt.set(TouchPt);
				// Moving is chosen only if the press lies strictly within 50 of Center. With
				// Center (400,240), a press at (430,280) is exactly 50 away and resizes instead.
				IsMove=Math.sqrt(Math.pow(tdPt.x-Center.x,2)+Math.pow(tdPt.y-Center.y,2))<MDT_MOVE_RADIUS;
				break;
			case MotionEvent.ACTION_MOVE:
				if(MoveCount<5000){ MoveCount++; }
				if(bEnableEdit==false){ break; }
				if(IsMove==true){
					// The centre shifts by the finger's movement since the last event, then is
					// clamped so the circle stays inside tFrame.
					Center.set(Center.x+TouchPt.x-tdPt.x,Center.y+TouchPt.y-tdPt.y);
					if(Center.x<(tFrame.x+MDT_MOVE_RADIUS)){ Center.x=tFrame.x+MDT_MOVE_RADIUS; }
					else if(Center.x>((tFrame.x+tFrame.w)-MDT_MOVE_RADIUS)){ Center.x=(tFrame.x+tFrame.w)-MDT_MOVE_RADIUS; }
					if(Center.y<(tFrame.y+MDT_MOVE_RADIUS)){ Center.y=tFrame.y+MDT_MOVE_RADIUS; }
					else if(Center.y>((tFrame.y+tFrame.h)-MDT_MOVE_RADIUS)){ Center.y=(tFrame.y+tFrame.h)-MDT_MOVE_RADIUS; }
				}else if((IsMoveBtn==false)&&(IsEna==false)&&(IsSensBtn==false)) {
					Size.set(Size.w+TouchPt.x-tdPt.x,Size.h+TouchPt.y-tdPt.y);
					if(Size.w<100){ Size.w=100; }
					else if(Size.w>(100+tFrame.w)){ Size.w=100+tFrame.w; }
					if(Size.h<100){ Size.h=100; }
					else if(Size.h>(100+tFrame.h)){ Size.h=100+tFrame.h; }
				}
				// Deltas are always taken from the previous event, not the press point.
				tdPt.set(TouchPt);
				setFrame(Center,Size);
				break;
			case MotionEvent.ACTION_UP:
				// On a tap the flags set at press time choose the action, checked in the order
				// confirm, enable, sensitivity, edit. Outside edit mode only the edit flag can be
				// set.
				if( MoveCount<15){
					if( IsMoveBtn==true ){
						if(interFace!=null){ interFace.CallbackOnBtnClick(sFrame,MdtEnable,SensibVl); }
					}else if(IsEna==true){
						MdtEnable=!MdtEnable;
					}else if(IsSensBtn==true){
						// The right half raises the value and the left half lowers it. With x 430
						// and width 240, a tap at x 600 lies past 550 and raises it.
						if(TouchPt.x>(Sensibil.x+(Sensibil.w/2.0F))){
							if(SensibVl<10){ SensibVl++; }
						}else{ if(SensibVl>1){ SensibVl--; };}
					}else if(IsEidt==true){
						setPaint(!bEnableEdit);
					}

				}
				break;
		}
		// Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setStrokeWidth(4);
		canvas.drawRect(Frame.x,Frame.y,Frame.x+Frame.w,Frame.y+Frame.h,mPaint);
		canvas.drawCircle(Center.x,Center.y,MDT_MOVE_RADIUS,mPaint);
		mPaint.setStrokeWidth(1.5F);
		// The top line shows sFrame in image pixels, the next the alarm state, the third Frame in
		// view pixels. rect.top is negative, so its absolute value is the text ascent used for the
		// baselines.
		String pInfo=String.format(Locale.ENGLISH,"x:y=%4d:%4d   w:h=%4d:%4d",Math.round(sFrame.x),Math.round(sFrame.y),Math.round(sFrame.w),Math.round(sFrame.h));
		mPaint.getTextBounds(pInfo,0,pInfo.length(),rect);
		canvas.drawText(pInfo,(ViewSize.w-rect.width())/2.0F,Math.abs(rect.top)+10,mPaint);
		pInfo=IsAlarm?"有警告":"无警告";
		mPaint.getTextBounds(pInfo,0,pInfo.length(),rect);
		canvas.drawText(pInfo,(ViewSize.w-rect.width())/2.0F,Math.abs(rect.top)+rect.height()+20,mPaint);

		mPaint.setStrokeWidth(4);
		canvas.drawRect(tFrame.x,tFrame.y,tFrame.x+tFrame.w,tFrame.y+tFrame.h,mPaint);
		pInfo=String.format(Locale.ENGLISH,"x:y=%4d:%4d   w:h=%4d:%4d",Math.round(Frame.x),Math.round(Frame.y),Math.round(Frame.w),Math.round(Frame.h));
		mPaint.getTextBounds(pInfo,0,pInfo.length(),rect);
		mPaint.setStrokeWidth(1.5F);
		canvas.drawText(pInfo,(ViewSize.w-rect.width())/2.0F,Math.abs(rect.top)+2*rect.height()+30,mPaint);

		// Each button is filled with BtnPaint and then outlined with mPaint, so the colours of
		// both follow the edit mode.
		canvas.drawRect(BtnFrame.x,BtnFrame.y,BtnFrame.x+BtnFrame.w,BtnFrame.y+BtnFrame.h,BtnPaint);
		canvas.drawRect(BtnFrame.x,BtnFrame.y,BtnFrame.x+BtnFrame.w,BtnFrame.y+BtnFrame.h,mPaint);
		mPaint.setStrokeWidth(1.5F);
		mPaint.getTextBounds("确 定",0,"确 定".length(),rect);
		// Centres the label: half the text width left of the button's middle, and the baseline
		// lowered by the offset between the text's middle and its baseline.
		canvas.drawText("确 定",BtnFrame.x+BtnFrame.w/2.0F-rect.width()/2,BtnFrame.y+BtnFrame.h/2.0F+Math.abs(rect.height()/2+rect.top),mPaint);

		canvas.drawRect(EnaFrame.x,EnaFrame.y,EnaFrame.x+EnaFrame.w,EnaFrame.y+EnaFrame.h,BtnPaint);
		canvas.drawRect(EnaFrame.x,EnaFrame.y,EnaFrame.x+EnaFrame.w,EnaFrame.y+EnaFrame.h,mPaint);
		mPaint.setStrokeWidth(1.5F);
		pInfo=MdtEnable?"启 用":"禁 用";
		mPaint.getTextBounds(pInfo,0,pInfo.length(),rect);
		canvas.drawText(pInfo,EnaFrame.x+EnaFrame.w/2.0F-rect.width()/2,EnaFrame.y+EnaFrame.h/2.0F+Math.abs(rect.height()/2+rect.top),mPaint);

		canvas.drawRect(EdiFrame.x,EdiFrame.y,EdiFrame.x+EdiFrame.w,EdiFrame.y+EdiFrame.h,BtnPaint);
		canvas.drawRect(EdiFrame.x,EdiFrame.y,EdiFrame.x+EdiFrame.w,EdiFrame.y+EdiFrame.h,mPaint);
		mPaint.setStrokeWidth(1.5F);
		mPaint.getTextBounds("编辑",0,"编辑".length(),rect);
		canvas.drawText("编辑",EdiFrame.x+EdiFrame.w/2.0F-rect.width()/2,EdiFrame.y+EdiFrame.h/2.0F+Math.abs(rect.height()/2+rect.top),mPaint);

		canvas.drawRect(Sensibil.x,Sensibil.y,Sensibil.x+Sensibil.w,Sensibil.y+Sensibil.h,BtnPaint);
		canvas.drawRect(Sensibil.x,Sensibil.y,Sensibil.x+Sensibil.w,Sensibil.y+Sensibil.h,mPaint);
		mPaint.setStrokeWidth(1.5F);
		pInfo=String.format(Locale.ENGLISH,"%d",SensibVl);
		mPaint.getTextBounds(pInfo,0,pInfo.length(),rect);
		canvas.drawText(pInfo,Sensibil.x+Sensibil.w/2.0F-rect.width()/2,Sensibil.y+Sensibil.h/2.0F+Math.abs(rect.height()/2+rect.top),mPaint);

	}

	/**
	 * Depends on ViewSize, so it needs setLayoutParams first. With equal ratio one factor fits the
	 * tighter side: for an 800x480 view and 1920x1080 image, 800/480 is below 1920/1080, so both
	 * factors are 800/1920, about 0.4167, drawing 800x450.
	 */
	public void setScaleXY (float w,float h,boolean bEqualRatio) {
		if((w<=0)||(h<=0)) { return; }
		ImgSize.set(w,h);
		if( bEqualRatio==true ) {
			if( (ViewSize.w/ViewSize.h)<(w/h) ){
				ScaleXY.set(ViewSize.w/ImgSize.w,ViewSize.w/ImgSize.w);
			}else  { ScaleXY.set(ViewSize.h/ImgSize.h,ViewSize.h/ImgSize.h); }
		}
		else{ ScaleXY.set(ViewSize.w/ImgSize.w,ViewSize.h/ImgSize.h); }
		// Centres the scaled image; in the example above tFrame is (0,15,800,450).
		tFrame.set((ViewSize.w-ScaleXY.x*ImgSize.w)/2.0F,(ViewSize.h-ScaleXY.y*ImgSize.h)/2.0F,ScaleXY.x*ImgSize.w,ScaleXY.y*ImgSize.h);
		setFrame(Center,Size);
		Log.d("dddd","ScaleXY"+" "+"x"+ScaleXY.x+"   y:"+ScaleXY.y+"   w:"+w+"   h:"+h);
		invalidate();
	}

	/**
	 * Writes the clamped size back into Sz, so the caller's Size changes too. Frame is then
	 * clipped to tFrame and may be smaller than Sz near an edge.
	 */
	private  void  setFrame(MdtPiont Cent,MdtSize Sz){
		if(Sz.w<100){ Sz.w=100; }
		else if(Sz.w>(100.0F+tFrame.w)){ Sz.w=100+tFrame.w; }
		if(Sz.h<100){ Sz.h=100; }
		else if(Sz.h>(100.0F+tFrame.h)){ Sz.h=100+tFrame.h; }
		float x1=Cent.x-Sz.w/2.0F;
		float y1=Cent.y-Sz.h/2.0F;
		float x2=Cent.x+Sz.w/2.0F;
		float y2=Cent.y+Sz.h/2.0F;
		if(x1<tFrame.x){ x1=tFrame.x; }
		if(y1<tFrame.y){ y1=tFrame.y; }
		if(x2>(tFrame.x+tFrame.w)){ x2=tFrame.x+tFrame.w; }
		if(y2>(tFrame.y+tFrame.h)){ y2=tFrame.y+tFrame.h; }
		Frame.set(x1,y1,x2-x1,y2-y1);
		// Converts to image pixels. With tFrame (0,15,800,450), scale 0.4167 and Frame
		// (350,190,100,100), sFrame is (840,420,240,240).
		sFrame.set((x1-tFrame.x)/ScaleXY.x,(y1-tFrame.y)/ScaleXY.y,Frame.w/ScaleXY.x,Frame.h/ScaleXY.y);
		Log.d("setFrame"," ScaleX:"+ScaleXY.x+"   ScaleY:"+ScaleXY.y);
	}
	/**
	 * Info is in image pixels, so setScaleXY must already have run. The earlier example reversed
	 * gives Size 100x100 and Center (400,240).
	 */
	public  void setMdtInFo(MdtFrame Info,boolean Enable,boolean Alarm,byte Sensi ){
		MdtEnable=Enable;
		IsAlarm=Alarm;
		SensibVl=Sensi;

		Log.e("ooo1","w:"+Size.w+"   h:"+Size.h+"   sx:"+ScaleXY.x+"   sy:"+ScaleXY.y);
		Size.set(Info.w*ScaleXY.x,Info.h*ScaleXY.y);
		Center.set(tFrame.x+Info.x*ScaleXY.x+Size.w/2.0F,tFrame.y+Info.y*ScaleXY.y+Size.h/2.0F);
		setFrame(Center,Size);
		invalidate();
	}

}
