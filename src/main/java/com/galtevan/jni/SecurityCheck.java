/*
 * Integrity helpers for native code: three methods MD5-hash the installed APK's classes.dex and
 * AndroidManifest.xml and the chapterjson.zip asset, and sendApkError runs a timed warning
 * sequence that ends the game. init must supply the Context first, since the key getters and the
 * Handler all read sContext. The Handler shows each message as a long Toast, and only
 * ERR_GAME_EXIT also calls JavaCallCpp.ExitGame.
 */
package com.galtevan.jni;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galtevan.tools.SecurityTools;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SecurityCheck {
	private static final String TAG = "SecurityCheck";
	private static Context sContext;
	public static String DATA_CONFIG = "";
	/**
	 * Set by sendApkError and cleared only when the ERR_GAME_EXIT message is handled, so repeated
	 * calls in between schedule nothing.
	 */
	private static boolean apkErrSent = false;
	private static final int ERR_APK = 0;
	private static final int ERR_TRY = 1;
	private static final int ERR_GAME_EXIT = 2;
	
	public static void init(Context context) {
		sContext = context;
	}
	
	public static String getDataConfig() {
		return DATA_CONFIG;
	}
	
	public static byte[] getDataConfigBytes() {
		// Encodes with the platform default charset.
		return DATA_CONFIG.getBytes();
	}
	
	public static String getClassesDexKey(){
		String key = "NULL";
		// getPackageCodePath is the installed APK, opened here as a zip archive.
		String codePath = sContext.getPackageCodePath();
		Log.w(TAG, "getClassesDexKey():::::::codePath: "+codePath);
		ZipFile zipfile;
		try {
			zipfile = new ZipFile(codePath);
			ZipEntry dexentry = zipfile.getEntry("classes.dex");
			key = SecurityTools.encrypt(zipfile.getInputStream(dexentry), "MD5");
			Log.w(TAG, "getClassesDexKey() key="+key);
		} catch (IOException e) {
			// Any IOException leaves key as "NULL", which is what the caller then receives.
			e.printStackTrace();
		}
		return key;
	}
	public static String getAndroidManifestKey(){
		String key = "NULL";
		String codePath = sContext.getPackageCodePath();
		Log.w(TAG, "getAndroidManifestKey():::::::codePath: "+codePath);
		ZipFile zipfile;
		try {
			zipfile = new ZipFile(codePath);
			ZipEntry dexentry = zipfile.getEntry("AndroidManifest.xml");
			key = SecurityTools.encrypt(zipfile.getInputStream(dexentry), "MD5");
			Log.w(TAG, "getAndroidManifestKey() key="+key);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return key;
	}
	
	public static String getLevelDataKey(){
		String key = "NULL";
		AssetManager amg = sContext.getAssets();
		try {
			key = SecurityTools.encrypt(amg.open("chapterjson.zip"), "MD5");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return key;
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that first
	 * loads this class; any what other than the three codes shows an empty Toast.
	 */
	private static final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean exitFlag = false;
			String showMsg = "";
			switch (msg.what) {
			case ERR_APK: {
				int sec = msg.arg1;
				// The string id is looked up by name, and the err_apk_modified text is formatted
				// with the seconds carried in arg1.
				int strId = sContext.getResources().getIdentifier("err_apk_modified", "string", sContext.getPackageName());
				showMsg = sContext.getString(strId, sec);
				break;
			}
			case ERR_TRY:
				int strId = sContext.getResources().getIdentifier("err_try_times_limit", "string", sContext.getPackageName());
				showMsg = sContext.getString(strId);
				break;
			case ERR_GAME_EXIT:
				exitFlag = true;
				apkErrSent = false;
				strId = sContext.getResources().getIdentifier("err_apk_modified", "string", sContext.getPackageName());
				// The last warning passes 1 as its seconds argument before the game exits.
				showMsg = sContext.getString(strId, 1);
				break;
			}
			Toast toast = Toast.makeText(sContext, showMsg, Toast.LENGTH_LONG);
			toast.show();
			if (exitFlag) {
				JavaCallCpp.ExitGame();
			}
		}
	};
	/**
	 * Queues three messages: a warning with 30 right away, a warning with 15 after 15 s, and the
	 * exit after 30 s. Example: a call at time T shows toasts at T and T+15 s and exits at T+30 s.
	 */
	public static void sendApkError() {
		if (!apkErrSent) {
			apkErrSent = true;
			Message msg = new Message();
			msg.what = ERR_APK;
			msg.arg1 = 30;
			handler.sendMessage(msg);
			msg = new Message();
			msg.what = ERR_APK;
			msg.arg1 = 15;
			handler.sendMessageDelayed(msg, 15 * 1000);
			msg = new Message();
			msg.what = ERR_GAME_EXIT;
			handler.sendMessageDelayed(msg, 30 * 1000);
		}
	}

	public static void sendTryTimesError() {
		handler.sendEmptyMessage(ERR_TRY);
	}
}
