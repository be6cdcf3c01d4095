/*
 * A process-wide singleton that shows one dialog at a time: a loading indicator, a prompt, or a
 * form with up to three input fields. Each show method inflates its layout, wires the cancel and
 * commit buttons, clears the input list and hands the view to show(). show() closes any current
 * dialog, builds a non-cancelable window and binds the Context as Callback when it implements that
 * interface. The what id identifies the dialog in every callback and also serves as the message id
 * of the loading timeout, which close() removes before resetting mWhat to -1.
 */
package com.drarivan.myView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class lxDialog implements DialogInterface.OnDismissListener
{
    private static final String TAG = "lxDialog";
    /**
     * Created eagerly; its callback, dialog and input state are shared by every caller.
     */
    private final static lxDialog SingleClass = new lxDialog();
    public  static lxDialog getInstance()
    {
        return SingleClass;
    }

    /**
     * Holds the Context of the current dialog when it implements Callback, otherwise null. close()
     * clears it, so later timeouts and dismissals are not reported.
     */
    private Callback Interface = null;              // 近接对象接口
    private MyDialog mDialog = null;                // 对话框实例
    /**
     * Set to -1 when no dialog is bound.
     */
    public int mWhat = -1;                          // 当前弹框句柄

    /**
     * Input views of the current input dialog, in field order. Every other show method empties
     * this list, so getIptStrs returns null for those dialogs.
     */
    private final List<lgInputView> IptViewList = new ArrayList<>(); // 输入框对象

    private final View.OnClickListener onCancelBtn = new View.OnClickListener()             // 取消按钮回调
    {
        @Override
        public void onClick(View v)
        {
            // Cancel goes through close(), so the callback gets onlxDialogDismiss with the current
            // id.
            close();
        }
    };
    private final View.OnClickListener onCommitBtn = new View.OnClickListener()             // 确认按钮回调
    {
        @Override
        public void onClick(View v)
        {
            // Commit only notifies; the dialog stays open until the callback closes it.
            if (Interface != null) Interface.onlxDialogCommit(mWhat);
        }
    };

    /**
     * The Handler binds to the Looper of the thread that first loads this class, and the timeout
     * message is delivered there.
     */
    private final MyHandler mHandler = new MyHandler(this);

    // 判断对话框是否显示
    public boolean isShowing()
    {
        // False when no dialog has been created yet or the last one was dismissed.
        if (mDialog != null && mDialog.isShowing()) return true;
        return false;
    }

    // 显示加载对话框
    public void showLoad(Context mContext, int what, long LoadTime, String tipStr)
    {
        if (mContext == null) return;
        View view = LayoutInflater.from(mContext).inflate(R.layout.lx_dialog_load, null);       // 加载view
        View loadView = view.findViewById(R.id.lxDialogLoadView);
        TextView loadTipText = view.findViewById(R.id.lxDialogLoadTipText);
        // A null or empty tip hides the text view.
        loadTipText.setVisibility( (tipStr == null || tipStr.equals("")) ? View.GONE : View.VISIBLE);
        loadTipText.setText(tipStr);
        lgUtil.setRadius(0x8C000000, 0, 0, 20, loadView);
        IptViewList.clear();                                                                    // 清除输入视图对象列表
        // show returns 0 only when the dialog was actually shown.
        if (show(mContext, what, view) == 0)
        {
            // A negative LoadTime means no timeout. The message id is what, so close() removes it
            // through mWhat.
            // A context without Callback arms no timeout.
            if (LoadTime >= 0 && Interface != null) mHandler.sendDelayMsg(what, LoadTime);      // 实现超时检测
        }
    }

    // 显示弹出框
    public void showPrompt(Context mContext, int what, String tip1, String tip2, String btn1Str)
    {
        if (mContext == null) return;
        mContext.getResources().getDisplayMetrics();

        View view = LayoutInflater.from(mContext).inflate(R.layout.lx_dialog_prompt, null);     // 加载view
        LinearLayout promptView = view.findViewById(R.id.lxDialogPromptView);
        TextView titleText = view.findViewById(R.id.lxDialogPromptTitle);
        TextView tipText = view.findViewById(R.id.lxDialogPromptTip);
        TextView cancelBtn = view.findViewById(R.id.lxDialogPromptCancelBtn);
        TextView commitBtn = view.findViewById(R.id.lxDialogPromptCommitBtn);
        cancelBtn.setOnClickListener(onCancelBtn);                                          // 取消按钮回调
        commitBtn.setOnClickListener(onCommitBtn);                                          // 确认按钮回调

        // Only this overload sets the commit button label; the other overload keeps the label from
        // the layout.
        commitBtn.setText(btn1Str);
        titleText.setText(tip1);
        tipText.setMovementMethod(ScrollingMovementMethod.getInstance());                   // 内容设置可滚动
        tipText.setText(tip2);
        lgUtil.setRadius(0xFFFFFFFF, 0, 0, 20, promptView);
        IptViewList.clear();                                                                // 清除输入视图对象列表

        show(mContext, what, view);
    }

    // 显示弹出框
    public void showPrompt(Context mContext, int what, String tip)
    {
        if (mContext == null) return;
        mContext.getResources().getDisplayMetrics();

        View view = LayoutInflater.from(mContext).inflate(R.layout.lx_dialog_prompt, null);     // 加载view
        LinearLayout promptView = view.findViewById(R.id.lxDialogPromptView);
        TextView titleText = view.findViewById(R.id.lxDialogPromptTitle);
        TextView tipText = view.findViewById(R.id.lxDialogPromptTip);
        TextView cancelBtn = view.findViewById(R.id.lxDialogPromptCancelBtn);
        TextView commitBtn = view.findViewById(R.id.lxDialogPromptCommitBtn);
        cancelBtn.setOnClickListener(onCancelBtn);                                          // 取消按钮回调
        commitBtn.setOnClickListener(onCommitBtn);                                          // 确认按钮回调

        tipText.setMovementMethod(ScrollingMovementMethod.getInstance());                   // 内容设置可滚动
        tipText.setText(tip);
        lgUtil.setRadius(0xFFFFFFFF, 0, 0, 20, promptView);
        IptViewList.clear();                                                                // 清除输入视图对象列表

        show(mContext, what, view);
    }

    // 显示弹出框
    public void showPrompt1(Context mContext, int what, String tip, String msg)
    {
        if (mContext == null) return;
        mContext.getResources().getDisplayMetrics();

        View view = LayoutInflater.from(mContext).inflate(R.layout.lx_dialog_prompt_msg, null); // 加载view
        LinearLayout promptMsgView = view.findViewById(R.id.lxDialogPromptMsgView);
        TextView titleText = view.findViewById(R.id.lxDialogPromptMsgTitle);
        TextView msgText = view.findViewById(R.id.lxDialogPromptMsgMsg);
        TextView tipText = view.findViewById(R.id.lxDialogPromptMsgTip);
        TextView cancelBtn = view.findViewById(R.id.lxDialogPromptMsgCancelBtn);
        TextView commitBtn = view.findViewById(R.id.lxDialogPromptMsgCommitBtn);
        cancelBtn.setOnClickListener(onCancelBtn);                                          // 取消按钮回调
        commitBtn.setOnClickListener(onCommitBtn);                                          // 确认按钮回调

        msgText.setMovementMethod(ScrollingMovementMethod.getInstance());                   // 内容设置可滚动
        tipText.setMovementMethod(ScrollingMovementMethod.getInstance());                   // 内容设置可滚动

        msgText.setText(msg);
        tipText.setText(tip);
        msgText.setGravity(Gravity.CENTER);
        // Messages longer than 50 characters are aligned to the start, and shorter ones stay
        // centered.
        if (msg != null && msg.length() > 50)
        {
            msgText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        lgUtil.setRadius(0xFFFFFFFF, 0, 0, 20, promptMsgView);
        IptViewList.clear();                                                                // 清除输入视图对象列表
        show(mContext, what, view);
    }

    // 显示输入框
    public void showIpt(Context mContext, int what, String tip1, List<IptInFo> iptList)
    {
        // Nothing is shown when the list is null or empty.
        if (mContext == null || iptList == null || iptList.size() < 1) return;
        mContext.getResources().getDisplayMetrics();

        View view = LayoutInflater.from(mContext).inflate(R.layout.lx_dialog_input, null);     // 加载view
        LinearLayout linearLayout = view.findViewById(R.id.lxDialogInputView);

        TextView titleText = view.findViewById(R.id.lxDialogInputTitle);

        lgInputView iptView0 = view.findViewById(R.id.lxDialogInputEdit0);
        lgInputView iptView1 = view.findViewById(R.id.lxDialogInputEdit1);
        lgInputView iptView2 = view.findViewById(R.id.lxDialogInputEdit2);

        TextView cancelBtn = view.findViewById(R.id.lxDialogInputCancelBtn);
        TextView commitBtn = view.findViewById(R.id.lxDialogInputCommitBtn);

        cancelBtn.setOnClickListener(onCancelBtn);                                          // 取消按钮回调
        commitBtn.setOnClickListener(onCommitBtn);                                          // 确认按钮回调

        titleText.setText(tip1);
        IptViewList.clear();                                                                // 清除输入视图对象列表

        // Only the first three entries are used, and any further entries are ignored.
        if (iptList.size() > 0)
        {
            IptInFo iptInFo = iptList.get(0);                                               // 第0个输入框
            iptView0.setType(iptInFo.type, null, iptInFo.hid);
            IptViewList.add(iptView0);                                                      // 保存输入对象
        }
        if (iptList.size() > 1)
        {
            IptInFo iptInFo = iptList.get(1);                                               // 第1个输入框
            iptView1.setType(iptInFo.type, null, iptInFo.hid);
            IptViewList.add(iptView1);                                                      // 保存输入对象
        }
        if (iptList.size() > 2)
        {
            IptInFo iptInFo = iptList.get(2);                                               // 第2个输入框
            iptView2.setType(iptInFo.type, null, iptInFo.hid);
            IptViewList.add(iptView2);                                                      // 保存输入对象
        }

        // The first field keeps the visibility from the layout, while the second and third are
        // hidden when their entry is absent.
        iptView1.setVisibility( (iptList.size() > 1) ? (View.VISIBLE) : (View.GONE) );
        iptView2.setVisibility( (iptList.size() > 2) ? (View.VISIBLE) : (View.GONE) );

        lgUtil.setRadius(0xFFFFFFFF, 0, 0, 20, linearLayout);

        show(mContext, what, view);
    }

    // 获取输入框字符
    public List<String> getIptStrs()
    {
        // Returns null, not an empty list, when the current dialog has no inputs.
        if (IptViewList.size() < 1) return null;
        List<String> iptStrList = new ArrayList<>();
        for (lgInputView view : IptViewList)
        {
            // Strings come back in field order, which matches the order of the iptList given to
            // showIpt.
            iptStrList.add( (view == null) ? "" : view.getText() );
        }
        return iptStrList;
    }

    // 关闭对话框，并通知接口
    public void close()
    {
        // The callback is notified before Interface is cleared, so it still receives this dialog's
        // id.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        if (Interface != null)
        {
            Interface.onlxDialogDismiss(mWhat);
            Interface = null;
        }
        // Must run before mWhat is reset, because the pending timeout is keyed by the same id.
        mHandler.delMsg(mWhat);                                                     // 清除可能存在的超时定时器
        mWhat = -1;                                                                 // 清除当前弹框句柄
    }

    // 关闭对话框，参数决定是否通知接口
    public void close(boolean activity)
    {
        // Same teardown as close(); with false, the callback is unbound without receiving
        // onlxDialogDismiss.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        if (Interface != null)
        {
            if (activity) Interface.onlxDialogDismiss(mWhat);
            Interface = null;
        }
        mHandler.delMsg(mWhat);                                                     // 清除可能存在的超时定时器
        mWhat = -1;                                                                 // 清除当前弹框句柄
    }

    // 显示对话框
    private int show(Context mContext, int what, View view)
    {
        // Returns -1 for missing input, -2 when the dialog has no window, and 0 once the dialog is
        // shown.
        if (mContext == null || view == null) return -1;
        // Replacing a dialog goes through close(), so the previous Context gets onlxDialogDismiss
        // and its timeout is removed.
        if (mDialog != null) close();

        mDialog = new MyDialog(mContext, R.style.MyDialogStyle);
        // Neither the back key nor an outside touch dismisses the dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog.setOnDismissListener(this);

        // 绑定近接对象
        try
        {
            // A Context that does not implement Callback throws ClassCastException here. The
            // dialog is still shown, but with no callbacks and id -1, and showLoad then arms no
            // timeout.
            Interface = (Callback) mContext;
            mWhat = what;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Interface = null;
            mWhat = -1;
        }

        // 大小设置
        Window window = mDialog.getWindow();
        if (window == null)
        {
            // Without a window the dialog is not shown, and showLoad then arms no timeout.
            return -2;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog spans the full width with a height that fits its content, centered on screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        mDialog.show();
        return 0;
    }

    // 对话框回调
    @Override
    public void onDismiss(DialogInterface dialog)
    {

    }

    // 定时器实现
    private static class MyHandler extends Handler
    {
        /**
         * A weak reference means a queued message holds no strong reference to the lxDialog.
         */
        private WeakReference<lxDialog> mWeakActivity;
        private MyHandler(lxDialog activity)
        {
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // A cleared reference drops the message.
            lxDialog mDialog = mWeakActivity.get();
            if (mDialog == null)
            {
                return;
            }
            // The message id is the dialog's what, so the timeout is reported under the id given
            // to showLoad. Nothing is reported once close() has cleared Interface.
            if (mDialog.Interface != null) mDialog.Interface.onlxDialogTimeOut(msg.what);
        }

        public void delMsg(int msgId)
        {
            // Removes every pending message with this id.
            removeMessages(msgId);
        }

        public void sendDelayMsg(int msgId, long delayTime)
        {
            sendEmptyMessageDelayed(msgId, delayTime);
        }

        public void sendMsg(int msgId)
        {
            Message msg = new Message();
            msg.what = msgId;
            sendMessage(msg);
        }
    }

    // 回调接口
    public interface Callback
    {
        /**
         * Called when the commit button is pressed; the dialog is still open at that point.
         */
        void onlxDialogCommit(int what);
        /**
         * Sent from close() before the binding is cleared.
         */
        void onlxDialogDismiss(int what);
        /**
         * Called when the loading timeout elapses; this call does not close the dialog.
         */
        void onlxDialogTimeOut(int what);
    }

    // 继承自己的私有类
    private class MyDialog extends Dialog
    {
        public MyDialog(@NonNull Context context)
        {
            super(context);
        }

        public MyDialog(@NonNull Context context, @StyleRes int themeResId)
        {
            // The only constructor used, called from show() with the dialog theme.
            super(context, themeResId);
        }

        protected MyDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener)
        {
            super(context, cancelable, cancelListener);
        }
    }

    // 输入框
    public static class IptInFo
    {
        /**
         * Each entry feeds showIpt: type and hid are passed to lgInputView.setType, with null as
         * the middle argument.
         */
        lgInputView.Type type = lgInputView.Type.TEXT;        // 输入类型
        String hid = null;
        public IptInFo(lgInputView.Type type, String hid)
        {
            this.type = type;
            this.hid = hid;
        }
    }

}
