/*
 * Stand-in for the TalkingData analytics service, which can't be had here: it records and prints
 * each event it is sent, and keeps a device id of its own.
 */
package com.talkingdata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TalkingData {

	/** The events sent so far, as "name(arg, ...)". */
	public static final List<String> events = new ArrayList<String>();
	private static String deviceId;

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("talkingdata", Context.MODE_PRIVATE);
		deviceId = prefs.getString("deviceId", null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			prefs.edit().putString("deviceId", deviceId).commit();
		}
		record("init", context.getPackageName());
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static void onResume(Context context) {
		record("onResume", context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("onPause", context.getClass().getSimpleName());
	}

	public static void onEvent(String eventId, String label) {
		record("onEvent", eventId, label);
	}

	public static void onChargeRequest(String orderId, String iapId, int amount) {
		record("onChargeRequest", orderId, iapId, amount);
	}

	public static void onChargeSuccess(String orderId) {
		record("onChargeSuccess", orderId);
	}

	private static void record(String name, Object... args) {
		StringBuilder event = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			event.append(i == 0 ? "" : ", ").append(args[i]);
		}
		event.append(')');
		events.add(event.toString());
		System.out.println("TalkingData " + event);
	}
}
