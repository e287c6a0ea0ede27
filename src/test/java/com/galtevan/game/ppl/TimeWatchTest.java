/*
 * Checks the watch on the system clock. With automatic time off, start-up starts TrackTimeService
 * and records that it is listening; the service stores a clock reading on each time-change
 * broadcast, and a flagged change shows up in TimeUtil.systemTimeModified on the next resume and
 * blanks the seven-day calendar. With automatic time on, start-up stops the service and clears the
 * stored flags, and the service stops itself on the next broadcast.
 */
package com.galtevan.game.ppl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.galtevan.jni.CppCallJava;
import com.galtevan.tools.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimeWatchTest {

	private Application app;
	private AppSharedPrefs prefs;

	@Before
	public void setUp() throws Exception {
		AppState.reset();
		app = RuntimeEnvironment.getApplication();
		prefs = AppSharedPrefs.getInstance();
	}

	private void setAutoTime(int on) {
		// 0 turns automatic time off and 1 turns it on.
		Settings.System.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, on);
	}

	private void timeSet() {
		// The looper is run so the service handles the broadcast before the test reads
		// preferences.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		shadowOf(getMainLooper()).idle();
	}

	private ServiceController<TrackTimeService> startService(Intent intent) {
		// startCommand(0, 1) hands the intent over with no flags and start id 1.
		return Robolectric.buildService(TrackTimeService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void handChangedClockIsFlaggedAndBlanksCalendar() {
		setAutoTime(0);
		ActivityController<AppActivity> activity = Robolectric.buildActivity(AppActivity.class).setup();
		// get7Days turns the second count into seven days in a row, as yyyyMMdd strings, starting
		// with that count's day.
		assertArrayEquals(new String[] {"20170714", "20170715", "20170716", "20170717", "20170718", "20170719",
				"20170720"}, CppCallJava.get7Days("1500033600"));

		Intent intent = shadowOf(app).getNextStartedService();
		// The service is started by an action name, which the package resolves to
		// TrackTimeService.
		assertEquals("com.galtevan.game.ppl.TrackTimeService", intent.getAction());
		assertEquals(TrackTimeService.class.getName(),
				app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		assertTrue(prefs.getBoolean(Constant.PREF_KEY_IS_LISTENING, false));
		startService(intent);
		timeSet();
		// Two readings five minutes apart get flagged, unlike the hour-apart readings in the last
		// test, but systemTimeModified stays false until the activity resumes.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		timeSet();
		assertFalse(TimeUtil.systemTimeModified);

		activity.pause().resume();
		assertTrue(TimeUtil.systemTimeModified);
		// Once a change is flagged, every day comes back as "-1".
		String[] blank = {"-1", "-1", "-1", "-1", "-1", "-1", "-1"};
		assertArrayEquals(blank, CppCallJava.get7Days("1500033600"));
	}

	@Test
	public void automaticTimeStopsServiceAndClearsFlags() {
		setAutoTime(1);
		// Both flags are set first, so their clearing shows that start-up reset them.
		prefs.putBoolean(Constant.PREF_KEY_TIME_MODIFIED, true);
		prefs.putBoolean(Constant.PREF_KEY_IS_LISTENING, true);
		Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals(TrackTimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(prefs.getBoolean(Constant.PREF_KEY_TIME_MODIFIED, true));
		assertFalse(prefs.getBoolean(Constant.PREF_KEY_IS_LISTENING, true));

		TrackTimeService service = startService(new Intent()).get();
		// Set again after start, to show that the service clears it when it stops itself on the
		// broadcast.
		prefs.putBoolean(Constant.PREF_KEY_TIME_MODIFIED, true);
		timeSet();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(prefs.getBoolean(Constant.PREF_KEY_TIME_MODIFIED, true));
	}

	@Test
	public void firstReadingIsStoredAndReadingsInDifferentHoursAreNotFlagged() {
		setAutoTime(0);
		startService(new Intent());
		timeSet();
		String first = prefs.getString(Constant.PREF_KEY_LAST_TIME, "");
		assertFalse(first.isEmpty());
		assertFalse(prefs.getBoolean(Constant.PREF_KEY_TIME_MODIFIED, false));

		// An hour later the new reading replaces the stored one, 3 600 000 ms on, and nothing is
		// flagged.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(60));
		timeSet();
		assertFalse(prefs.getBoolean(Constant.PREF_KEY_TIME_MODIFIED, false));
		assertEquals(Long.parseLong(first) + 3600000, Long.parseLong(prefs.getString(Constant.PREF_KEY_LAST_TIME, "")));
	}
}
