/*
 * Drives purchases from the native side through CppCallJava.sendEvent and checks what follows: the
 * waiting dialog, the success or failure toast, the PayScucess or PayFailed native call, and the
 * analytics events. Billing answers are queued in advance with answerNextPays; with none queued, a
 * purchase ends as PayFailed. Each test starts from reset static state and a fresh activity,
 * clearing the native calls and events made during start-up. Further tests cover the repeat guard,
 * a missing SIM, a retry through a second order class, results arriving by activity result or
 * handler message, and the exit dialog.
 */
package com.galtevan.game.ppl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.belbera.god.MoneyManager;
import com.belbera.god.pay.GodPayCons;
import com.belbera.god.pay.PritaroOrderInfo;
import com.galtevan.jni.CppCallJava;
import com.galtevan.nativegame.ShadowJavaCallCpp;
import com.pritaro.sdk.api.PritaroSDK;
import com.talkingdata.TalkingData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * Toast texts for a finished purchase, compared with the latest toast shown.
	 */
	private static final String BUY_SUCCESS = "购买成功！";
	private static final String BUY_FAILED = "购买失败！";

	private AppActivity activity;

	@Before
	public void setUp() throws Exception {
		AppState.reset();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		ShadowJavaCallCpp.calls.clear();
		TalkingData.events.clear();
	}

	/** Runs what is due now: a purchase stays waiting for the billing answer. */
	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** Runs every task, the billing answers too, moving the clock on as far as they need. */
	private static void settle() {
		ShadowLooper looper = shadowOf(getMainLooper());
		// The next scheduled time reads zero once nothing is queued, which ends the loop; each
		// step moves the clock to the next task, delayed ones included.
		while (!looper.getNextScheduledTaskTime().isZero()) {
			looper.runToNextTask();
		}
	}

	@Test
	public void paidPurchaseReachesGameAndAnalytics() {
		// Queues one success answer for the next pay call.
		PritaroSDK.getInstance().answerNextPays(PritaroSDK.PAY_SUCCESS);
		CppCallJava.sendEvent(3);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在购买，请稍候…", shadowOf(dialog).getMessage());
		assertTrue(dialog.isShowing());

		// settle lets the queued billing answer run, and that closes the dialog.
		settle();
		assertFalse(dialog.isShowing());
		assertEquals(BUY_SUCCESS, ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("PayScucess(3)"), ShadowJavaCallCpp.calls);
		String request = TalkingData.events.get(0);
		// The order id is cut from the first event, between the opening parenthesis and the first
		// comma, so it can be matched in onChargeSuccess.
		String orderId = request.substring("onChargeRequest(".length(), request.indexOf(','));
		// For charge point 3 the order id starts with 003.
		assertTrue(orderId.startsWith("003"));
		assertEquals(Arrays.asList(request, "onEvent(PP付费确认, 穿刺道具3个)", "onChargeSuccess(" + orderId + ")",
				"onEvent(PP付费成功, 穿刺道具3个)"), TalkingData.events);
		// The request ends with the product description and 4, the price charge point 3 has in the
		// charge table.
		assertTrue(request.endsWith(", 穿刺道具3个, 4)"));
	}

	@Test
	public void failedOrCanceledPurchaseFails() {
		// Two answers are queued: the first pay fails and the second is canceled, and both end
		// with the failure toast.
		PritaroSDK.getInstance().answerNextPays(PritaroSDK.PAY_FAILED, PritaroSDK.PAY_CANCELED);
		CppCallJava.sendEvent(3);
		settle();
		assertEquals(BUY_FAILED, ShadowToast.getTextOfLatestToast());
		CppCallJava.sendEvent(4);
		settle();
		assertEquals(BUY_FAILED, ShadowToast.getTextOfLatestToast());
		// Exactly two toasts, so no success toast came in between.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(Arrays.asList("PayFailed(3)", "PayFailed(4)"), ShadowJavaCallCpp.calls);
		assertFalse(TalkingData.events.toString().contains("onChargeSuccess"));
	}

	@Test
	public void sameIdWithinTwoSecondsIsDropped() {
		CppCallJava.sendEvent(3);
		settle();
		// The second request for point 3 comes right after the first and is dropped with no native
		// call.
		CppCallJava.sendEvent(3);
		settle();
		assertEquals(Arrays.asList("PayFailed(3)"), ShadowJavaCallCpp.calls);
		// After 1500 ms more of clock time the same id is taken again and fails as before, since
		// no answer is queued.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		CppCallJava.sendEvent(3);
		settle();
		assertEquals(Arrays.asList("PayFailed(3)", "PayFailed(3)"), ShadowJavaCallCpp.calls);
	}

	@Test
	public void noSimCardFails() {
		// With no SIM the purchase ends before billing: the error toast and PayFailed follow from
		// idle() alone.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		CppCallJava.sendEvent(3);
		idle();
		assertEquals("SIM card error !", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("PayFailed(3)"), ShadowJavaCallCpp.calls);
	}

	@Test
	public void failedOrderIsPaidAgainThroughExtraOrderClass() throws Exception {
		// MoneyConfig is reached by reflection; ORDER_CLASS2 is set only while init runs and put
		// back to null in finally, so later tests see no second order class.
		Class<?> config = Class.forName("com.belbera.god.MoneyConfig");
		AppState.set(config, null, "ORDER_CLASS2", PritaroOrderInfo.class.getName());
		try {
			MoneyManager.instance().init(activity);
		} finally {
			AppState.set(config, null, "ORDER_CLASS2", null);
		}
		// The first order fails and the order made from ORDER_CLASS2 is paid after it and
		// succeeds, so the game gets one PayScucess and no PayFailed.
		PritaroSDK.getInstance().answerNextPays(PritaroSDK.PAY_FAILED, PritaroSDK.PAY_SUCCESS);
		CppCallJava.sendEvent(3);
		settle();
		assertEquals(Arrays.asList("PayScucess(3)"), ShadowJavaCallCpp.calls);
	}

	@Test
	public void payScreenResultCompletesPurchase() {
		CppCallJava.sendEvent(3);
		idle();
		// A pay screen started with REQUEST_CODE_PAY and answered with RESULT_CANCELED still
		// completes the pending purchase as a success here.
		activity.startActivityForResult(new Intent("pay"), GodPayCons.REQUEST_CODE_PAY);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(BUY_SUCCESS, ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("PayScucess(3)"), ShadowJavaCallCpp.calls);
	}

	@Test
	public void payResultMessageOnePaysPendingId() {
		CppCallJava.sendEvent(5);
		idle();
		// A message with what 600 and arg1 1 reports a paid result for the pending id, 5 here.
		AppActivity.eventHandler.obtainMessage(600, 1, 0).sendToTarget();
		idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(BUY_SUCCESS, ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("PayScucess(5)"), ShadowJavaCallCpp.calls);
	}

	@Test
	public void payResultMessageOtherThanOneFails() {
		CppCallJava.sendEvent(5);
		idle();
		// Any arg1 other than 1, here 2, reports a failure for the pending id.
		AppActivity.eventHandler.obtainMessage(600, 2, 0).sendToTarget();
		idle();
		assertEquals(BUY_FAILED, ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("PayFailed(5)"), ShadowJavaCallCpp.calls);
	}

	@Test
	public void exitDialogOkExitsGame() {
		CppCallJava.exitGame();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
		// The positive button exits, which the native side sees as ExitGame().
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("ExitGame()"), ShadowJavaCallCpp.calls);
	}

	@Test
	public void exitDialogCancelCloses() {
		CppCallJava.exitGame();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only closes the dialog, with no native call.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(Collections.emptyList(), ShadowJavaCallCpp.calls);
	}
}
