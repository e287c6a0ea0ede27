/*
 * Static helpers that read device and package facts through Android system services and the
 * PackageManager; each takes a Context and keeps no state. The package lookups print the stack
 * trace of a NameNotFoundException and return an empty string instead of throwing.
 */
package com.galtevan.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

/**
 * Facts about the device and the installed package.
 */
public class AppOsUtil {

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE puts no limit on how many running services are checked; the full class
		// name must match, and the first match returns true.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The "galtevan_sdkId" meta-data of the application.
	 */
	public static String getSdkId(Context context) {
		// Starts as "" so a failed lookup or a missing meta-data bundle gives an empty id, while a
		// bundle without the key gives null from getString.
		String sdkId = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				sdkId = appInfo.metaData.getString("galtevan_sdkId");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return sdkId;
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * @return 1 when the SD card is mounted, else 0
	 */
	public static int isSDExist(Context context) {
		// Any state other than MEDIA_MOUNTED, including read-only mounting, counts as no card; the
		// context is not used.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0;
	}

	/**
	 * The SD card's root folder, or "" when no card is mounted.
	 */
	public static String getSDPath(Context context) {
		// Checked first so that with no mounted card the caller gets "" and not a path.
		if (isSDExist(context) == 0) {
			return "";
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getPhoneIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
