/*
 * Checks what the methods the native game calls on CppCallJava return after an activity start:
 * prices, tips and goods counts from the charge table, fixed settings, device facts, price tip
 * clarity and colour. It also checks that a TrackTimeService already running is not started again,
 * and how the back-press exit check depends on the clock.
 */
package com.galtevan.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.galtevan.game.ppl.AppActivity;
import com.galtevan.game.ppl.AppState;
import com.galtevan.nativegame.ShadowJavaCallCpp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CppCallJavaTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppState.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void answersFromChargeTableBuiltAtStart() {
		Robolectric.buildActivity(AppActivity.class).setup();

		// Charge point 3 has price 4, a tip with that price, 3 goods and no second tip, so
		// getChargeTip2 gives null.
		assertEquals(4, CppCallJava.getChargePrice(3));
		assertEquals("仅需4元", CppCallJava.getChargeTip(3));
		assertEquals(3, CppCallJava.getChargeGoodsNum(3));
		assertNull(CppCallJava.getChargeTip2(3));
		assertEquals("6元", CppCallJava.getChargeTip2(18));
		assertEquals("补签仅需2元", CppCallJava.getChargeTip(22));
		assertEquals("福利礼包仅需4元", CppCallJava.getChargeTip(26));
		assertEquals(150, CppCallJava.getChargeGoodsNum(17));
		assertEquals(0, CppCallJava.getChargeGoodsNum(1));
		// The common tip keeps its %d placeholder for the price to be filled in.
		assertEquals("仅需%d元", CppCallJava.getCommonChargeTip());
		// Point 27 lies past the table: price and goods count are 0, and the tips are empty
		// strings, not null.
		assertEquals(0, CppCallJava.getChargePrice(27));
		assertEquals("", CppCallJava.getChargeTip(27));
		assertEquals("", CppCallJava.getChargeTip2(27));
		assertEquals(0, CppCallJava.getChargeGoodsNum(27));
		assertEquals(2, CppCallJava.getMusicState());
		assertEquals(0.8f, CppCallJava.getPriceHintScale(), 0f);
		assertEquals(0, CppCallJava.hasContinueProp() + CppCallJava.isPriceHintOnTop());
		assertEquals("", CppCallJava.getCoverCustomLabel());
	}

	@Test
	public void tipClarityFollowsOrderAndPushesColour() {
		Robolectric.buildActivity(AppActivity.class).setup();
		ShadowJavaCallCpp.calls.clear();
		// Set false first, to show that getTipClarity sets it true when the order reports clarity
		// 0 and sends the tip colour again.
		CppCallJava.isPayHintClear = false;

		assertEquals(0, CppCallJava.getTipClarity());
		assertTrue(CppCallJava.isPayHintClear);
		assertEquals(Arrays.asList("SetPriceTipColor3(170, 100, 40)"), ShadowJavaCallCpp.calls);
	}

	@Test
	public void answersDeviceFacts() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// The sdkId comes from the application's galtevan_sdkId meta-data, read by
		// AppOsUtil.getSdkId.
		assertEquals("pritaro", CppCallJava.getSdkId());
		assertEquals("1.0", CppCallJava.getVersionName());
		// External storage starts out as not mounted here, giving 0 and an empty path; mounting it
		// changes both.
		assertEquals(0, CppCallJava.isSDExist());
		assertEquals("", CppCallJava.getSDPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(1, CppCallJava.isSDExist());
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), CppCallJava.getSDPath());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
		assertEquals("861234567890123", CppCallJava.getPhoneIMEI());
	}

	@Test
	public void runningTrackServiceIsNotStartedAgain() {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		// With a running service of that class name, start-up starts nothing, so no started
		// service is recorded.
		info.service = new ComponentName(app, "com.galtevan.game.ppl.TrackTimeService");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(info));
		Robolectric.buildActivity(AppActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void secondBackPressWithinTwoSecondsIsFiltered() {
		// AppState set exitTime to 0, so at 10 s the gap is over two seconds and 0 is returned; at
		// 11.5 s the gap is 1.5 s, giving 1; at 12.5 s the gap from 10 s is 2.5 s, giving 0 again.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		assertEquals(0, CppCallJava.isAppExit());
		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		assertEquals(1, CppCallJava.isAppExit());
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		assertEquals(0, CppCallJava.isAppExit());
	}
}
