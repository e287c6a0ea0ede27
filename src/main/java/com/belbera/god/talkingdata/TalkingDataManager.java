/*
 * Static pass-through to the TalkingData analytics SDK: init once with a context, call onResume
 * and onPause along with the activity's own, and log events and charges; every method hands its
 * arguments on unchanged.
 */
package com.belbera.god.talkingdata;

import android.content.Context;

import com.talkingdata.TalkingData;

/**
 * Hands the game's analytics calls on to the TalkingData service.
 */
public class TalkingDataManager {

	public static void init(Context context) {
		TalkingData.init(context);
	}

	public static String getDeviceId() {
		return TalkingData.getDeviceId();
	}

	public static void onResume(Context context) {
		TalkingData.onResume(context);
	}

	public static void onPause(Context context) {
		TalkingData.onPause(context);
	}

	public static void sendEvent(String eventId, String label) {
		TalkingData.onEvent(eventId, label);
	}

	/**
	 * @param price in yuan
	 */
	public static void onChargeRequest(String orderId, String desc, int price) {
		// The same orderId is passed later to onChargeSuccess, which ties the two reports
		// together.
		TalkingData.onChargeRequest(orderId, desc, price);
	}

	public static void onChargeSuccess(String orderId) {
		TalkingData.onChargeSuccess(orderId);
	}
}
