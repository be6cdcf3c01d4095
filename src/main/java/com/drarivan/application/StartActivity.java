/*
 * Startup screen that looks for leftover crash logs before moving on to HomeActivity. onCreate
 * collects the .txt and .dmp files in the log folder and, if one loads, asks through lxDialog
 * whether to email them; otherwise it starts the worker thread at once. The dialog and email
 * callbacks also end by calling startMThread. The worker deletes the listed logs, loads the Wi-Fi
 * and device lists through lgP2PMange, and waits out a minimum delay. It then waits until the
 * activity is in the foreground before opening HomeActivity and finishing.
 */
package com.drarivan.application;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.drarivan.Adapter.AlbumListItem;
import com.drarivan.lgUtil.lgEmail;
import com.drarivan.lgUtil.lgUtil;
import com.drarivan.lgp2plib.R;
import com.drarivan.lgp2plib.lgP2PMange;
import com.drarivan.myView.lgLc;
import com.drarivan.myView.lxDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StartActivity extends Activity implements lxDialog.Callback,
		lgEmail.Callback {
	private static final String TAG = "StartActivity";

	/**
	 * Request codes passed to mDialog and handed back in the lxDialog callbacks to tell the prompt
	 * from the sending indicator.
	 */
	private static final int DalgMsgShowLog = 256;
	private static final int DalgMsgSending = 257;

	private lgP2PMange P2PMange = lgP2PMange.getInstance();

	private MyThread mThread = null;

	/**
	 * True between onPostResume and onPause; the worker thread polls it so it only navigates while
	 * the activity is visible.
	 */
	private boolean IsStart = true;

	/**
	 * Cleared when the user agrees to send, so dismissing the prompt does not start the worker;
	 * the email or timeout callback starts it instead.
	 */
	private static boolean IsDelete = true;

	private final List<String> LogPathList = new ArrayList<String>();

	private String logTxt = null;

	private String logDmp = null;

	private lxDialog mDialog = lxDialog.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		lgLc.InitLocaleLanguage(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_start);

		BaseApplication.getInstance().addActivity(this);

		boolean fun = true;
		// Returns 0 on success and a negative code otherwise; on success LogPathList holds only
		// .txt and .dmp paths.
		int LogListCode = LoadCrashLogFile(LogPathList);
		Log.w(TAG, "LogList: " + LogListCode + "   " + LogPathList.size());

		if (LogListCode == 0 && LogPathList.size() > 0) {
			String extension;

			// Reset here and set again only when a first .txt is read or a first .dmp path is
			// kept, so later files of the same type are skipped.
			fun = false;
			for (String fileName : LogPathList) {
				if (TextUtils.isEmpty(fileName) == true)
					continue;
				extension = getExtensionName(fileName);
				if (extension == null)
					continue;

				if (extension.equals("txt")) {
					if (logTxt == null) {
						fun = true;
						logTxt = loadFileString(fileName);
					}
				} else if (extension.equals("dmp")) {
					if (logDmp == null) {
						fun = true;
						logDmp = "file:" + fileName;
					}
				}

				Log.w(TAG, "Log: " + fileName);
			}
		}

		if (fun) {
			if (logTxt == null && logDmp == null) {
				// A negative value keeps the worker's default minimum delay of 1500 ms.
				startMThread(-1);
			} else {
				// The text log is shown in preference; the .dmp path is shown only when there is
				// no text log.
				if (logTxt != null) {
					IsDelete = true;
					mDialog.showPrompt1(
							this,
							DalgMsgShowLog,
							"App has crashed before. Do you send crash logs to developers?",
							logTxt);
				} else if (logDmp != null) {
					IsDelete = true;
					mDialog.showPrompt1(
							this,
							DalgMsgShowLog,
							"App has crashed before. Do you send crash logs to developers?",
							logDmp);
				} else {
					startMThread(-1);
				}
			}
		} else {
			startMThread(-1);
		}
	}

	/**
	 * Returns the text after the last dot, or the whole name when there is no usable dot: "a.txt"
	 * gives "txt", "log." gives "log." and "abc" gives "abc". A null name returns null.
	 */
	public static String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	/**
	 * Codes: -1 for a null list or an unset folder, -2 if the folder is missing, -3 if it is not a
	 * directory, -4 if listing fails.
	 */
	private int LoadCrashLogFile(List<String> list) {
		if (list != null && BaseApplication.logForder != null
				&& BaseApplication.logForder.equals("") == false) {
			list.clear();
		} else {
			return -1;
		}

		if (!AlbumListItem.FileIsExists(BaseApplication.logForder)) {
			Log.e(TAG, "件夹路径 异常/不存在：" + BaseApplication.logForder);
			return -2;
		}

		File dirs = new File(BaseApplication.logForder);

		if (!dirs.isDirectory()) {
			Log.e(TAG, "不是文件夹路径：" + BaseApplication.logForder);
			return -3;
		}

		String[] dirStr = dirs.list();
		if (dirStr == null) {
			return -4;
		}

		/* 取出所有文件名, 此时的文件名不是完整的路径名字 */
		String extension;
		for (String fileName : dirStr) {
			if (TextUtils.isEmpty(fileName) == true)
				continue;
			extension = getExtensionName(fileName);
			if (extension == null)
				continue;

			if (extension.equals("txt") || extension.equals("dmp")) {
				// The folder and the name are joined without a separator, so logForder must
				// already end with one.
				list.add(BaseApplication.logForder + fileName);
			}
		}

		return 0;
	}

	/**
	 * Reads a .txt file as UTF-8, ending each line with "\n". It returns "" for a directory,
	 * another extension, or a read error.
	 */
	private String loadFileString(String path) {
		File file = new File(path);
		String str = "";

		if (!file.isDirectory()
				&& file.getName().endsWith("txt")) {
			try {
				InputStream xStream = new FileInputStream(file);

				InputStreamReader inReader = new InputStreamReader(xStream,
						"UTF-8");

				BufferedReader buffer = new BufferedReader(inReader);

				String line;

				// 分行读取
				while ((line = buffer.readLine()) != null) {

					str += line + "\n";
				}

				xStream.close();
			} catch (FileNotFoundException e) {
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d("TestFile", e.getMessage());
			}
		}

		return str;
	}

	/**
	 * At most one worker runs; a call made while mThread is set is ignored. A timeout of 0 removes
	 * the minimum wait.
	 */
	private void startMThread(long TimeOut) {
		if (mThread == null) {
			mThread = new MyThread(TimeOut);
			mThread.start();
		}
	}

	/**
	 * Setting IsExit and interrupting ends the sleep or the polling loop without navigating to
	 * HomeActivity.
	 */
	private void stopMThread() {
		if (mThread != null) {
			mThread.IsExit = true;
			mThread.interrupt();
			mThread = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		IsStart = true;
	}

	@Override
	protected void onPause() {
		IsStart = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog first so its callbacks cannot restart the worker after stopMThread.
		mDialog.close(false);

		stopMThread();
		BaseApplication.getInstance().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * Deletes every listed log, whether or not it was sent, then loads the lists. It returns the
	 * elapsed milliseconds so run can subtract them from the delay.
	 */
	private long onProcess() {
		long SysTime = System.currentTimeMillis();

		for (String filename : LogPathList) {
			if (filename == null || filename.equals(""))
				continue;
			File file = new File(filename);

			// 如果文件存在
			if (file.exists()) {
				boolean FlagByte = file.delete();
				Log.w(TAG, "删除日志:[" + FlagByte + "] "
						+ file.getPath());
			}
		}

		P2PMange.lgReadWiFiList(this);
		P2PMange.lgReadDevList(this);

		SysTime = System.currentTimeMillis() - SysTime;

		return SysTime;
	}

	@Override
	public void onlxDialogTimeOut(int what) {
		switch (what) {
		case DalgMsgSending:
			Log.w(TAG, "发送超时");
			// The 15 s sending indicator expired, so the worker starts with no minimum delay.
			startMThread(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onlxDialogDismiss(int what) {
		switch (what) {
		case DalgMsgShowLog:
			if (IsDelete) {
				Log.w(TAG, "删除文件");
				startMThread(0);
			}
			break;
		}

	}

	@Override
	public void onlxDialogCommit(int what) {
		switch (what) {
		case DalgMsgShowLog:
			Log.w(TAG, "发邮件: " + what);
			// The prompt's dismiss callback then skips starting the worker.
			IsDelete = false;
			// The outcome arrives through onSendEailCbk or, after 15000 ms, through
			// onlxDialogTimeOut with DalgMsgSending.
			mDialog.showLoad(this, DalgMsgSending, 15000L, "Sending...");
			new lgEmail().lgSendEmail(this, logTxt + "\n"
					+ logDmp, LogPathList, this);
			break;
		}
	}

	@Override
	public void onSendEailCbk(final boolean fun) {
		// The dialog and toast calls are posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "邮件发送xxxh : " + fun + "   " + lgUtil.isMainThread());
				lgUtil.lgShowMsg(StartActivity.this, fun ? "邮件发送成功"
						: "邮件发送失败");
				mDialog.close(false);
				// If the timeout already started a worker, this call is ignored.
				startMThread(0);
			}
		});
	}

	public class MyThread extends Thread {
		private static final long TIME_OUT_MS = 1500;

		private long TimeOutMs = TIME_OUT_MS;

		public boolean IsExit = false;

		public MyThread() {
		}

		public MyThread(long mTimeOutMs) {
			if (mTimeOutMs >= 0) {
				TimeOutMs = mTimeOutMs;
			}
		}

		@Override
		public void run() {
			// Example: if onProcess takes 400 ms with TimeOutMs 1500, the thread sleeps 1100 ms;
			// if it takes 2000 ms, it does not sleep.
			long SysTime = onProcess();

			if (SysTime <= TimeOutMs) {
				SysTime = TimeOutMs - SysTime;
			} else {
				SysTime = 0;
			}

			if (SysTime > 0) {
				try {
					Thread.sleep(SysTime);
				} catch (InterruptedException e1) {
					IsExit = true;
				}
			}

			/* wait until the activity is in the foreground again */
			while (IsStart == false && !IsExit) {
				try {
					// Polls every 2 ms; an interrupt stops the wait and cancels navigation.
					Thread.sleep(2);
				} catch (InterruptedException e1) {
					IsExit = true;
					break;
				}
			}

			// Skipped when stopMThread or an interrupt has set IsExit, so a destroyed activity
			// does not launch HomeActivity.
			if (!IsExit) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lgUtil.GotoActivity(StartActivity.this,
								HomeActivity.class, null);

						finish();
					}
				});
			}
		}

	}
}
