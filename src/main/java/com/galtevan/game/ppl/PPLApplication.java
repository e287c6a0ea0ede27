/*
 * Runs process-wide setup before any activity. It stores the application context that
 * AppSharedPrefs and TrackTimeService read through getAppContext, then initializes SecurityCheck,
 * TalkingData and the Pritaro platform SDK.
 */
package com.galtevan.game.ppl;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.belbera.god.talkingdata.TalkingDataManager;
import com.pritaro.sdk.api.PritaroSDK;
import com.galtevan.jni.SecurityCheck;

public class PPLApplication extends Application {

	private static Context appContext;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		appContext = getApplicationContext();
		SecurityCheck.init(appContext);
		TalkingDataManager.init(this);
		
		String gameID = "YOUR_GAME_ID";
		boolean isTest = false;
		boolean isRelease = true;
		boolean isSms = true;
		// The SDK is started in SMS, non-test, release mode; its int result is only logged.
		int initResult = PritaroSDK.getInstance().initPlatform(this, gameID, isSms, isTest, isRelease);
		Log.w("PPLApplication", "Application SDK init() success? " + initResult);
	}
	
	public static Context getAppContext() {
		return appContext;
	}
}
