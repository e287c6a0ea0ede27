/*
 * Prints what a normal start of AppActivity leads to instead of asserting it: the native calls
 * made, the charge table's answers for charge point 6, and which unpacked data folders exist.
 * Given the pay property, it then sends that charge point as a native event, runs the first queued
 * task so the purchase dialog can be printed, runs one second of main-looper time, and prints the
 * toast, dialog state and native calls that follow.
 */
package com.galtevan.game.ppl;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.galtevan.jni.CppCallJava;
import com.galtevan.nativegame.ShadowJavaCallCpp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the app as Android does and prints what it did. With -Dpay=N the native game then asks
 * to buy charge point N. Not part of the test run:
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dpay=N]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).create().start().resume().get();
		// Runs the tasks start-up posted to the main looper, so their native calls are part of the
		// print.
		shadowOf(getMainLooper()).idle();
		System.out.println("== started; native calls: " + ShadowJavaCallCpp.calls);
		System.out.println("== charge point 6: price " + CppCallJava.getChargePrice(6)
				+ ", tip " + CppCallJava.getChargeTip(6) + ", tip2 " + CppCallJava.getChargeTip2(6));
		for (String dir : new String[] {"chapterjson", "spine"}) {
			String[] files = new File(activity.getFilesDir(), dir).list();
			// list() gives null when the folder does not exist, and that is printed as none.
			System.out.println("== files/" + dir + ": " + (files == null ? "none" : Arrays.toString(files)));
		}
		String pay = System.getProperty("pay");
		if (pay == null) {
			return;
		}
		// Cleared so that the last print holds only the calls made by the purchase.
		ShadowJavaCallCpp.calls.clear();
		CppCallJava.sendEvent(Integer.parseInt(pay));
		// runOneTask runs only the next queued task, so the dialog is read before any more time
		// passes.
		shadowOf(getMainLooper()).runOneTask();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("== dialog: " + shadowOf(dialog).getMessage() + ", showing " + dialog.isShowing());
		// Lets tasks due within the next second run, such as results posted with a delay.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("== toast: " + ShadowToast.getTextOfLatestToast() + ", dialog showing " + dialog.isShowing());
		System.out.println("== native calls: " + ShadowJavaCallCpp.calls);
	}
}
