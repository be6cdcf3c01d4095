package com.drarivan.application;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.drarivan.lgUtil.lgCrashHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application object. It keeps the list of open activities so that exit() can close them
 * all, and installs the crash handler that writes reports into logForder.
 */
public class BaseApplication extends Application {

	private static BaseApplication mInstance = null;

	// 崩溃日志目录, 以分隔符结尾
	public static String logForder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LgP2P/Log/";

	// 检测列表
	private final List<Activity> mActivityList = new ArrayList<Activity>();

	public static BaseApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;

		// The app's own external folder is used when there is one, as LgP2P does for its QR
		// codes.
		File filesDir = getExternalFilesDir(null);
		if (filesDir != null) {
			logForder = filesDir.getPath() + "/Log/";
		}
		lgCrashHandler.getInstance().init(this, logForder);
	}

	// 添加Activity到检测列表中
	public synchronized void addActivity(Activity activity) {
		if (activity != null && !mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	// 从检测列表中删除该Activity
	public synchronized void finishActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/**
	 * Finishes every listed activity, which quits the app. Each one leaves the list again in its
	 * onDestroy.
	 */
	public synchronized void exit() {
		List<Activity> list = new ArrayList<Activity>(mActivityList);
		mActivityList.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
