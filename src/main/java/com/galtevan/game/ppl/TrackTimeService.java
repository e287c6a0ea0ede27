/*
 * Watches TIME_SET broadcasts while automatic time is off and sets the persisted timeModified
 * flag, which AppActivity copies into TimeUtil on resume. onStartCommand registers the receiver
 * and onDestroy unregisters it. START_STICKY asks the system to recreate the service after it is
 * killed.
 */
package com.galtevan.game.ppl;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import com.galtevan.tools.TimeUtil;

public class TrackTimeService extends Service {

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean hasSetTime = TimeUtil.isAutoTime(PPLApplication.getAppContext());
			// Once automatic time is on again, the flag is cleared and the service stops itself.
			if (hasSetTime) {
				AppSharedPrefs.getInstance().putBoolean(Constant.PREF_KEY_TIME_MODIFIED, false);
				TrackTimeService.this.stopSelf();
			} else {
				System.out.println( "--------onReceive----ACTION_TIME_CHANGED---");
				long currentTime = SystemClock.elapsedRealtime();
				String lastTimeStr = AppSharedPrefs.getInstance().getString(Constant.PREF_KEY_LAST_TIME, "");
				long lastTime;
				// Compares the current elapsedRealtime reading with the one saved at the previous
				// broadcast, using TimeUtil's hour and minute split. With the same hour, last
				// minute 5 and current minute 12, diff is 7, so the flag is set. A negative diff
				// such as 5 - 50 = -45 is also under 15.
				if (lastTimeStr != null && lastTimeStr.length() != 0) {
					lastTime = Long.parseLong(lastTimeStr);
					int currentHour = TimeUtil.getHourOfDay(currentTime);
					int currentMinute = TimeUtil.getMinute(currentTime);
					int lastHour = TimeUtil.getHourOfDay(lastTime);
					int lastMinute = TimeUtil.getMinute(lastTime);
					if (currentHour == lastHour) {
						int diff = currentMinute - lastMinute;
						if (diff < 15) {
							AppSharedPrefs.getInstance().putBoolean(Constant.PREF_KEY_TIME_MODIFIED, true);
						}
					}

					// The timestamp is saved on every broadcast, whether or not the flag was set.
					lastTimeStr = Long.toString(currentTime);
					AppSharedPrefs.getInstance().putString(Constant.PREF_KEY_LAST_TIME, lastTimeStr);
				} else  {
					lastTimeStr = Long.toString(currentTime);
					AppSharedPrefs.getInstance().putString(Constant.PREF_KEY_LAST_TIME, lastTimeStr);
				}
			}
		}
	};
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println( "--------onStartCommand---");
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.TIME_SET");
		registerReceiver(mReceiver, filter);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println( "--------onDestroy-------");
		try {
			// Exceptions are printed and swallowed. unregisterReceiver throws
			// IllegalArgumentException for a receiver that was never registered.
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
