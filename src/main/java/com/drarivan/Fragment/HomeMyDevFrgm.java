/*
 * Shows the user's device list, or an empty-state screen with an image, a text and an add-device
 * button. onCreateView sizes and places every child by hand from the screen's pixel size.
 * onActivityCreated then builds the list adapter from the host activity's device list, using the
 * list width computed in onCreateView, so that order matters. While the fragment is resumed, it is
 * registered as the callback for the adapter's item clicks and the list's pull-to-refresh; both
 * callbacks only log.
 */
package com.drarivan.Fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivan.Adapter.DevAdapter;
import com.drarivan.application.HomeActivity;
import com.drarivan.lgp2plib.LgP2P;
import com.drarivan.lgp2plib.R;
import com.drarivan.myView.lgRefreshListView;

public class HomeMyDevFrgm extends Fragment implements DevAdapter.DevAdapterInterface, lgRefreshListView.IRefreshListener {
    private  final static String TAG = "HomeMyDevFrgm";
    private  final static float TVHSl = 0.1f;   //提示文字的高度占屏幕高度比列
    private  final static float IndSl = 0.025f;  //间隙占屏幕高度比列
    private float DevListViewH=0;   //设备列表的宽度

    private FrameLayout EmptyView = null;       //  设备列表空的时候显示的view
    private ImageView EmptyImg = null;      //  设备列表空的时候显示的图片
    private TextView EmptyText = null;      //  设备列表空的时候显示的文字
    private TextView AddDevBtn1 = null; //添加设备按钮
    private lgRefreshListView RefreshListView = null;

    private DevAdapter devAdapter = null;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgm_home_mydev, container, false);
        EmptyView = (FrameLayout) view.findViewById(R.id.FmHoemEmptyView);
        EmptyImg = (ImageView) view.findViewById(R.id.FmHoemEmptyImg);
        EmptyText = (TextView) view.findViewById(R.id.FmHoemEmptyText);
        AddDevBtn1 =(TextView) view.findViewById(R.id.FmHomeAddDevBtn1);
        RefreshListView = (lgRefreshListView) view.findViewById(R.id.FmHoemRefreshListView);

        //获取屏幕参数
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float ph = dm.heightPixels;
        float pw = dm.widthPixels;

        float activeH =  ph*0.9f;;   //内容部分的高度，占总内容的90%,下方剩余10%用来放下的活动栏

        float IndS = ph * IndSl;  //获取布局之间的间隙

        float widthSl = 0.45f;      //按钮的宽度占屏幕的45%
        float Btnw = 500;       //按钮最大值

        // Example on a 1080x1920 screen: bw = 486, bh ≈ 469.7, btnH ≈ 93.9, indBtnH ≈ 23.5, tvH =
        // 192, texts ≈ 47.
        float bw =pw*widthSl;
        // The button width is capped: on a 1440-pixel-wide screen, 45% would be 648, so 500 is
        // used.
        if(bw>Btnw) bw =Btnw;
        // This keeps the image at a fixed 477:461 width-to-height ratio.
        float bh = bw*461/477;

        float btnH = bh/5;         //按钮的高度
        float indBtnH = bh*0.05f;  //按钮之间的间隙

        float tvH = ph*TVHSl;   //提示文字的高度
        float texts = 0.5f*btnH ;   //提示文字的字体大小

        // This is the vertical space left after the text area, the image, three gaps and two
        // button-height rows; in the 1080x1920 example it is about 808.
        float TotlaH = activeH-tvH-bh-indBtnH*3-btnH*2;    //除开内容，剩余的显示界面的高度
        // Half the leftover space, shifted up by one font size, roughly centres the group; in the
        // example startY ≈ 357.
        float startY = TotlaH/2-texts;        //开始显示按钮界面的Y的数值

            //设置无设备按键的布局
            setViewFLayout( 0,0,pw,activeH,EmptyView);
            setViewFLayout( (pw-bw)/2,startY,bw,bh, EmptyImg);
            // The text row sits two gaps below the image, and the button is one more gap below the
            // text row.
            setViewFLayout( 0,startY+bh+2*indBtnH,pw,btnH, EmptyText);
            setViewFLayout( (pw-bw)/2,startY+bh+ 3*indBtnH+btnH,bw,btnH, AddDevBtn1);
            EmptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,texts);
            AddDevBtn1.setTextSize(TypedValue.COMPLEX_UNIT_PX,texts);
            // The corner radius equals the font size, so the button's rounding scales with the
            // screen.
            setRadius(0xffffffff,texts,AddDevBtn1);

        //设备列表
            RefreshListView.setDividerHeight((int) IndS);       //设置间隙
            // The list keeps a margin of one gap on each side; this width is later handed to the
            // adapter.
            DevListViewH = pw-2*IndS;                           //设置控件宽度
            setViewFLayout(IndS,0,DevListViewH,activeH-tvH-IndS,RefreshListView);


        Log.d(TAG, "onCreateView: ");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
         final HomeActivity mActivity = ((HomeActivity)getActivity());
         // The cast requires the host to be HomeActivity, otherwise it throws. DevListViewH is
         // already set because onCreateView runs before this.
         devAdapter = new DevAdapter(mActivity, mActivity.P2PMange.P2PDevList,DevListViewH);
         RefreshListView.setAdapter(devAdapter);
         RefreshListView.setVerticalScrollBarEnabled(true);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
            // devAdapter exists here because onActivityCreated always runs before onResume.
            devAdapter.Interface = this;
            RefreshListView.setInterface(this);

    }

    @Override
    public void onPause() {
        // Clearing both callbacks stops clicks and refreshes from reaching the fragment while it
        // is paused.
        devAdapter.Interface = null;
        RefreshListView.setInterface(null);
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



    @Override
    public void onlgListViewRefresh() {
        Log.d(TAG, "onRefresh: lllllll");
    }




    /**
     * Places a view by its top-left margins inside a FrameLayout parent; float sizes and offsets
     * are truncated to whole pixels.
     */
    public static void setViewFLayout(float Lx, float Ly, float w,float h,View myView){
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams((int)w, (int)h);
        lp.setMargins((int)Lx,(int)Ly, 0,0);
        myView.setLayoutParams(lp);
    }


    private void setRadius(int color,float radius,View v) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        drawable.setStroke(2,0xff48d9b2);
        v.setBackground(drawable);
    }

    @Override
    public void DevAdapterItemClickCallback(LgP2P dev, DevAdapter.Even Even) {
        Log.i(TAG, "DevAdapterItemClickCallback: 点击"+ dev.toString());
    }
}
