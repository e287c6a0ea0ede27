/*
 * Checks TimeUtil's date strings, its 6:00 to 17:59 morning window, the automatic-time setting and
 * the time of the last network location. Robolectric supplies the clock, the settings and the
 * location service.
 */
package com.galtevan.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

	/**
	 * The month is 1-based here and shifted for Calendar. clear() zeroes seconds and milliseconds,
	 * and the default time zone is used, matching the local-time strings.
	 */
	private static long at(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute);
		return calendar.getTimeInMillis();
	}

	@Test
	public void readsLocalClock() {
		SystemClock.setCurrentTimeMillis(at(2026, 3, 9, 10, 5));
		assertEquals("2026-03-09", TimeUtil.getTodayDate());
		assertEquals("2026-03-09 10:05:00", TimeUtil.getLocalTime());
		assertEquals(10, TimeUtil.getHourOfDay(at(2026, 3, 9, 10, 5)));
		assertEquals(5, TimeUtil.getMinute(at(2026, 3, 9, 10, 5)));
	}

	@Test
	public void morningRunsFromSixToSeventeen() {
		// These are the boundary minutes on either side of 6:00 and 18:00, each set on a
		// consecutive day from 1 January.
		int[][] hoursAndMinutes = {{5, 59}, {6, 0}, {17, 59}, {18, 0}};
		boolean[] morning = {false, true, true, false};
		for (int i = 0; i < morning.length; i++) {
			SystemClock.setCurrentTimeMillis(at(2027, 1, 1 + i, hoursAndMinutes[i][0], hoursAndMinutes[i][1]));
			assertEquals(morning[i], TimeUtil.isOwnAM());
		}
	}

	@Test
	public void autoTimeIsOnOnlyForOne() {
		Context context = RuntimeEnvironment.getApplication();
		// When the setting has never been written, the result is false.
		assertFalse(TimeUtil.isAutoTime(context));
		Settings.System.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
		assertTrue(TimeUtil.isAutoTime(context));
		// Any value other than 1, such as 2, reads as off.
		Settings.System.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 2);
		assertFalse(TimeUtil.isAutoTime(context));
	}

	@Test
	public void networkTimeIsLastNetworkLocationTime() {
		Context context = RuntimeEnvironment.getApplication();
		// With no last known network location, null is returned rather than a time.
		assertNull(TimeUtil.getNetworkTime(context));
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setTime(at(2025, 12, 31, 23, 59));
		// Robolectric's shadow of LocationManager supplies the fix that getNetworkTime reads. The
		// fix's own time, not the clock, gives the expected string.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		assertEquals("2025-12-31 23:59:00", TimeUtil.getNetworkTime(context));
	}
}
