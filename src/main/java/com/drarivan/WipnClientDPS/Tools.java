package com.drarivan.WipnClientDPS;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Tools {
	/**
	 * Reads a string value from the application's meta-data in AndroidManifest.xml.
	 * 
	 * @param context
	 * @param key
	 *            name of the meta-data entry
	 * @return the value, or null if the package is not found
	 */
	static public String getStringMetaData(Context context, String key) {
		String ret = null;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			ret = info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reads an int value from the application's meta-data in AndroidManifest.xml.
	 * 
	 * @param context
	 * @param key
	 *            name of the meta-data entry
	 * @return the value, or 0 if the package is not found
	 */
	static public int getIntMetaData(Context context, String key) {
		int ret = 0;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			ret = info.metaData.getInt(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reads a float value from the application's meta-data in AndroidManifest.xml.
	 * 
	 * @param context
	 * @param key
	 *            name of the meta-data entry
	 * @return the value, or 0 if the package is not found
	 */
	static public float getFloatMetaData(Context context, String key) {
		float ret = 0.0f;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			ret = info.metaData.getFloat(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
