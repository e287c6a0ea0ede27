/*
 * Wraps one SharedPreferences file named "commonConfig" behind a process-wide singleton.
 * getInstance opens the file on the first call made after PPLApplication has stored its context,
 * then reuses it. Until that happens, every getter returns its default and every put is dropped.
 * Writes use commit, so they finish before returning.
 */
package com.galtevan.game.ppl;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPrefs {
	
	private static AppSharedPrefs mInstance = new AppSharedPrefs();
	
	private SharedPreferences mSharedPrefs;
	
	public static AppSharedPrefs getInstance() {
		Context context = PPLApplication.getAppContext();
		if (context != null) {
			mInstance.createSharedPrefs(context, "commonConfig");
		}
		return mInstance;
	}
	
	private void createSharedPrefs(Context context, String prefName) {
		createSharedPrefs(context, prefName, 0);
	}
	
	private void createSharedPrefs(Context context, String prefName, int mode) {
		// The file name is bound on first open, so later calls can never switch files.
		if (mSharedPrefs == null) {
			// Mode 0 is Context.MODE_PRIVATE.
			mSharedPrefs = context.getSharedPreferences(prefName, mode);
		}
	}
	
	public void putString(String key, String value) {
		if (mSharedPrefs != null) {
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	public String getString(String key, String defValue) {
		if (mSharedPrefs != null) {
			return mSharedPrefs.getString(key, defValue);
		}
		return defValue;
	}
	
	public void putBoolean(String key, boolean value) {
		if (mSharedPrefs != null) {
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		if (mSharedPrefs != null) {
			return mSharedPrefs.getBoolean(key, defValue);
		}
		return defValue;
	}
}
