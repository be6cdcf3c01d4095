/*
 * A gauge widget that inflates a layout holding a background image and a needle image, and turns
 * the needle by a value from -90 to 90. setLayoutParams sizes both images from the given pixel
 * size and then reapplies the stored value, so the needle keeps its angle after a resize.
 */
package com.drarivan.myView;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarivan.lgp2plib.R;

public class lgMeterView extends FrameLayout {
	private final static String TAG="lgMeterView";
	/**
	 * setRotate maps its input range onto these limits in degrees, and the needle receives the
	 * result negated.
	 */
	private final static float MaxRot=170;
	private final static float MinRot=10;
	private Context Cntx=null;
	private ImageView BgImg=null;
	private ImageView HtImg=null;
	private float Rotate=0;
	private float RawRotate=0;
	public lgMeterView(@NonNull Context context) {
		super(context);
		InitView(context);
	}

	public lgMeterView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		InitView(context);
	}

	public lgMeterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		InitView(context);
	}
	private void InitView( Context _cntx){
		Cntx=_cntx;
		LayoutInflater info=LayoutInflater.from(Cntx);
		View view=info.inflate(R.layout.lg_meter_view,this,true);
		BgImg=view.findViewById(R.id.lgMeterViewBgImg);
		HtImg=view.findViewById(R.id.lgMeterViewHtImg);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		if( (params.width<0) || (params.height<0)){ return; }
		float wd=params.width;
		float hd=params.height;
		// The needle is 1.2 times the height long and 5.5% of it thick. At height 200 it is 240 by
		// 11, placed at x (width-240)/2+11 and y 183.5.
		float iWd=0.60F*hd*2;
		float iHd=0.055F*hd;
		setViewFLayout(0,0,wd,hd,BgImg);
		setViewFLayout((wd-iWd)/2.0F+iHd,hd-iHd*1.5F,iWd,iHd,HtImg);

		setRotate(RawRotate);
	}

	/**
	 * Margins place the child within the FrameLayout, and every value is truncated to int.
	 */
	public  static void setViewFLayout(float posx,float posy ,float width ,float height ,View v ){
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)width, (int)height);
		layoutParams.setMargins((int)posx, (int)posy, 0, 0);
		v.setLayoutParams(layoutParams);
	}

	public void setRotate(float rotate) {
		if(rotate<-90){ rotate=-90;} else if(rotate>90){ rotate=90.0F;}
		RawRotate=rotate;
		//将-90~90映射到MinRot~MaxRot
		Rotate=((rotate-(-90))/180.0F*(MaxRot-MinRot))+MinRot;
		HtImg.setRotation(-Rotate);
	}
}
