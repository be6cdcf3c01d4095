/*
 * Installs a process-wide handler for uncaught exceptions that writes a crash report (device info
 * plus stack traces) to a timestamped text file in a chosen directory. init must run first with a
 * non-empty directory and a context. It stores the previous default handler and registers this
 * singleton in its place. If the direct cause's message contains the corrupted-PDF text, the
 * report is saved and the method returns. Otherwise handleException shows a centred toast on a
 * helper thread and saves the report, and uncaughtException then exits the application and kills
 * the process.
 */
package com.drarivan.lgUtil;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.drarivan.application.BaseApplication;
import com.drarivan.myView.lxDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class lgCrashHandler implements Thread.UncaughtExceptionHandler,lxDialog.Callback {
    //对话框消息编号
    private static final int DalgMsgLogining = 3;
    private static final int DialogMsgCnting = 1;
    /**
     * Only this id makes onlxDialogCommit close the dialog.
     */
    private static final int DialogMsgIptPwd = 2;
    //日志TAG
    public static final String TAG = "lgCrashHandler";
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    //CrashHandler实例
    private static lgCrashHandler INSTANCE = new lgCrashHandler();
    //程序的Context对象
    private Context mContext;

    //用于格式化日期,作为日志文件名的一部分
    private DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);

    private boolean IsStopAdd = true;

    /**
     * Shared dialog singleton taken at construction; the timeout and commit callbacks close it.
     */
    private lxDialog mDialog = lxDialog.getInstance();

    //日志存放位置
    private String SaveDir;
    /**
     * 保证只有一个CrashHandler实例
     */
    private lgCrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static lgCrashHandler getInstance() {
        // INSTANCE is built eagerly when the class initialises, so every caller gets the same
        // object.
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param saveDir    日志存放位置
     * @param context 上下文
     */
    public int init(final Context context,final String saveDir) {

        // Returns -1 before touching any state, so the existing default handler stays installed.
        if((TextUtils.isEmpty(saveDir))||(context == null)){
            return -1;
        }
        // SaveDir is later joined to the file name by plain concatenation, so it needs a trailing
        // separator: "/x/logs/" gives "/x/logs/Crash<14 digits>.txt", while "/x/logs" puts the
        // file beside the folder as "logsCrash…".
        SaveDir = saveDir;
        mContext = context;
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        return 0;
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only the immediate cause is checked; a matching message deeper in the chain does not
        // take this path.
        if(ex!=null){
            if(ex.getCause()!=null){
                if(ex.getCause().getMessage() != null){
                    if(ex.getCause().getMessage().contains("PDF file is corrupted")){
                        Log.e(TAG,"Error : " + ex.getCause().getMessage());
                        // Here the report is saved, but the process is neither killed nor handed
                        // to the previous handler.
                        saveCrashInfo2File(mContext,ex);
                        return;
                    }
                }
            }
        }


        // handleException returns false only for a null exception; if no previous handler was
        // stored, control still reaches the else branch and the process is killed.
        if (!handleException(ex) && mDefaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        } else {
            try {
                // The first pause gives the toast thread time to show its message before teardown
                // starts.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error : ", e);
            }

            // The application-level exit runs between the two pauses, before the process is
            // killed.
            BaseApplication.getInstance().exit();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error : ", e);
            }
              /*退出程序*/
            android.os.Process.killProcess(android.os.Process.myPid());
            // Second way of ending the process, after killProcess.
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,提示用户并将错误信息保存到文件.
     *
     * @param ex 异常
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(final Throwable ex) {
        // Returning false lets uncaughtException pass a null exception on to the previous handler.
        if (ex == null) {
            return false;
        }
        //使用Toast来显示异常信息
        new Thread() {
            @Override
            public void run() {
                // Toast needs a Looper on the thread that creates it; Looper.loop then keeps this
                // helper thread running so the toast is shown, and it does not return while the
                // process lives.
                Looper.prepare();
                Toast toast = Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Looper.loop();
            }
        }.start();

        // The report is written synchronously on the crashing thread; its path, or null on
        // failure, is appended to the log message.
        Log.w(TAG, "handleException: 闪退处理 结束"+saveCrashInfo2File(mContext, ex));

        return true;
    }

    /**
     * 保存错误信息到文件中
     * @param ex 异常
     * @return  返回文件路径,失败时返回null
     */
    private String saveCrashInfo2File(Context context, Throwable ex) {

        StringBuffer sb = new StringBuffer();

        // The report starts with the device info text, followed by the traces.
        sb.append(lgUtil.getDeviceInfo(context));

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // printStackTrace already includes the "Caused by" sections, so this loop prints each
        // cause again as its own full trace.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        try {
            String time = formatter.format(new Date());
            // Timestamp has one-second resolution, so two crashes in the same second share a name
            // and the later write replaces the earlier file.
            String fileName = "Crash" + time + ".txt";
            File file = new File(SaveDir);
            if (!file.exists()) {
                // The result of mkdirs is ignored; if the folder can't be created, opening the
                // stream throws and the method returns null.
                file.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(SaveDir + fileName);
            try {
                // getBytes uses the platform default charset.
                fos.write(sb.toString().getBytes());
                fos.flush();
            } finally {
                // Closes the stream even if the write throws; the exception still reaches the
                // outer catch.
                fos.close();
            }
            Log.e(TAG,"崩溃日志: \n"+sb.toString());
            return SaveDir + fileName;
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }
        return null;
    }

    @Override
    public void onlxDialogDismiss(int id) {
        Log.d(TAG, "onlxDialogDismiss 消失: "+id);
    }

    @Override
    public void onlxDialogTimeOut(int id) {
        // Closes the dialog whatever the id.
        mDialog.close();
    }

    @Override
    public void onlxDialogCommit(int id) {
        if(id==DialogMsgIptPwd){
            mDialog.close();
        }
    }
}
