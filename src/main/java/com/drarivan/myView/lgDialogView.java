/*
 * Builds a loading box with a spinner above a message, shows it at once, and returns the Dialog.
 * The caller keeps that Dialog and later passes it to closeDialog. The cancel listener links a
 * cancel by the user to the Context's callback, so the caller learns of a cancel without holding a
 * listener itself.
 */
package com.drarivan.myView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivan.lgUtil.lgUtil;

/**
 * A loading dialog: a spinner over a message. When the user cancels it (back key or a touch
 * outside), the Context, which implements lgDialogViewInterface, gets onDismisslgDialogView.
 */
public class lgDialogView
{
    // 对话框取消回调接口
    public interface lgDialogViewInterface
    {
        void onDismisslgDialogView();
    }

    // 创建并显示加载对话框
    public static Dialog createLoadingDialog(final Context context, boolean cancelable, String msg)
    {
        // Sizes below are in dp scaled by density: at density 2.0, the 20 dp padding becomes 40 px
        // and the 120 dp minimum width becomes 240 px.
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout loadView = new LinearLayout(context);
        loadView.setOrientation(LinearLayout.VERTICAL);
        loadView.setGravity(Gravity.CENTER);
        loadView.setPadding((int) (20 * dp), (int) (20 * dp), (int) (20 * dp), (int) (20 * dp));
        loadView.setMinimumWidth((int) (120 * dp));
        lgUtil.setRadius(0x8C000000, 0, 0, 20, loadView);

        ProgressBar progressBar = new ProgressBar(context);
        loadView.addView(progressBar);

        TextView tipText = new TextView(context);
        tipText.setTextColor(0xFFFFFFFF);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipText.setGravity(Gravity.CENTER);
        tipText.setPadding(0, (int) (10 * dp), 0, 0);
        tipText.setText(msg);
        loadView.addView(tipText);

        Dialog dialog = new Dialog(context);
        // 无标题, 透明背景: 只显示圆角的加载框
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // One flag covers both the back key and a touch outside; with cancelable false, neither
        // closes the dialog, so only closeDialog does.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setContentView(loadView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Only a cancel by the user reaches the callback; closeDialog dismisses without it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                // A Context that doesn't implement the interface gets no callback, but the dialog
                // still closes.
                if (context instanceof lgDialogViewInterface)
                {
                    ((lgDialogViewInterface) context).onDismisslgDialogView();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    // 关闭对话框
    public static void closeDialog(Dialog dialog)
    {
        // Null or an already dismissed dialog is ignored, so callers may call this more than once.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
}
