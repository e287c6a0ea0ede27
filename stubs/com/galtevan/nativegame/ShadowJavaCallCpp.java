/*
 * Stand-in for the native game behind com.galtevan.jni.JavaCallCpp, which can't run here: a
 * Robolectric shadow (registered in robolectric.properties) that records and prints each call.
 */
package com.galtevan.nativegame;

import com.galtevan.jni.JavaCallCpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(JavaCallCpp.class)
public class ShadowJavaCallCpp {

	/** The calls so far, as "Name(arg, ...)". */
	public static final List<String> calls = new ArrayList<String>();

	private static void call(String name, Object... args) {
		String call = name + Arrays.toString(args).replace('[', '(').replace(']', ')');
		calls.add(call);
		System.out.println("native " + call);
	}

	@Implementation
	protected static void ExitGame() {
		call("ExitGame");
	}

	@Implementation
	protected static void PayScucess(int payKey) {
		call("PayScucess", payKey);
	}

	@Implementation
	protected static void PayFailed(int payKey) {
		call("PayFailed", payKey);
	}

	@Implementation
	protected static void SetPriceTipColor3(int red, int green, int blue) {
		call("SetPriceTipColor3", red, green, blue);
	}

	@Implementation
	protected static void SetPriceTipBlurColor3(int red, int green, int blue) {
		call("SetPriceTipBlurColor3", red, green, blue);
	}

	@Resetter
	public static void reset() {
		calls.clear();
	}
}
