/*
 * Sets the static fields the app changes during a run back to their starting values, through
 * reflection where they are private. The test classes call reset() in @Before, before they build
 * any activity, so no values carry over from an earlier test.
 */
package com.galtevan.game.ppl;

import com.belbera.god.pay.GodPayer;
import com.galtevan.jni.CppCallJava;
import com.galtevan.jni.SecurityCheck;
import com.galtevan.nativegame.ShadowJavaCallCpp;
import com.galtevan.pay.PayConfig;
import com.galtevan.tools.TimeUtil;
import com.pritaro.sdk.api.PritaroSDK;
import com.talkingdata.TalkingData;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Robolectric keeps static fields from one test to the next: this puts the app's back to how a
 * new process has them.
 */
public class AppState {

	public static void reset() throws Exception {
		set(AppActivity.class, null, "mDialog", null);
		set(AppActivity.class, null, "eventId", -1);
		set(AppActivity.class, null, "lastPayTime", 0L);
		set(AppActivity.class, null, "lastPayId", -1);
		set(AppSharedPrefs.class, AppSharedPrefs.getInstance(), "mSharedPrefs", null);
		set(CppCallJava.class, null, "exitTime", 0L);
		// The empty array is made with the field's own component type, so the field still holds an
		// array of its declared type.
		Field points = PayConfig.class.getField("chargePointArray");
		points.set(null, Array.newInstance(points.getType().getComponentType(), 0));
		((List<?>) field(GodPayer.class, "mExtraOrderList").get(GodPayer.instance())).clear();
		TimeUtil.systemTimeModified = false;
		SecurityCheck.DATA_CONFIG = "";
		ShadowJavaCallCpp.calls.clear();
		TalkingData.events.clear();
		// Called with no result codes, so no billing answers from an earlier test stay queued.
		PritaroSDK.getInstance().answerNextPays();
	}

	public static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
		field(type, name).set(owner, value);
	}

	public static Field field(Class<?> type, String name) throws Exception {
		// getDeclaredField finds only fields declared by that class itself, not inherited ones;
		// setAccessible lets private fields be read and written.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
