/*
 * A Button with a selected flag whose background resources are swapped through
 * lgUtil.setViewClickBg. Init stores the normal and selected resource ids and applies the initial
 * state. setSel records the selection time and passes the id pair to lgUtil again.
 */
package com.drarivan.myView;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

import com.drarivan.lgUtil.lgUtil;

public class lxBtn extends Button
{
    private static final String TAG = "lxBtn";          // Log打印 TAG

    // 私有变量
    private Context Cntx = null;                        // 上下文
    private boolean Sel = false;                        // 表示当前控件的选中状态
    private int NorId = 0;                              // 表示正常状态下的背景图ID
    private int SelId = 0;                              // 表示选中状态下的背景图ID

    // 公用变量
    public long CikTimes = 0;                           // 选中的时间，如果为0则表示未选中

    // 构造函数
    public lxBtn(@NonNull Context context)
    {
        super(context);
        Cntx = context;
    }

    public lxBtn(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        Cntx = context;
    }

    public lxBtn(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        Cntx = context;
    }

    public void Init(boolean sel, int nor, int selres)
    {
        NorId = nor;
        SelId = selres;
        setSel(sel);
    }

    public boolean getSel()
    {
        return Sel;
    }

    public void setSel(boolean sel)
    {
        Sel = sel;
        CikTimes = (Sel ? System.currentTimeMillis() : 0);
        // Without both resource ids, the flag and the time still update but the background is left
        // alone, so calling setSel before Init only changes state.
        if (Cntx == null || NorId == 0 || SelId == 0) return;
        // The argument order flips with the state, with the selected id first when selected.
        if (Sel) lgUtil.setViewClickBg(Cntx, this, SelId, NorId);
        else lgUtil.setViewClickBg(Cntx, this, NorId, SelId);
    }

}
