/*
 * Stand-in for the Pritaro billing SDK, which can't be had here. Every payment is answered
 * unpaid, on the main thread a second later, as a payment takes a moment; only a test's own call
 * to answerNextPays makes it answer otherwise.
 */
package com.pritaro.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

public class PritaroSDK {

	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAILED = 1;
	public static final int PAY_CANCELED = 2;

	public interface PayListener {
		void onPayResult(int result, String orderId);
	}

	private static final PritaroSDK instance = new PritaroSDK();
	private final LinkedList<Integer> testAnswers = new LinkedList<Integer>();

	public static PritaroSDK getInstance() {
		return instance;
	}

	/**
	 * @return 1 once the platform is set up
	 */
	public int initPlatform(Context context, String gameId, boolean isSms, boolean isTest, boolean isRelease) {
		System.out.println("PritaroSDK initPlatform " + gameId);
		return 1;
	}

	public void pay(Context context, final String orderId, String goodsName, int priceFen, final PayListener listener) {
		Integer answer = testAnswers.poll();
		final int result = answer == null ? PAY_FAILED : answer;
		System.out.println("PritaroSDK pay " + orderId + " " + goodsName + " " + priceFen + " -> " + result);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onPayResult(result, orderId);
			}
		}, 1000);
	}

	/** For tests only: the answers to the next payments, in order. */
	public void answerNextPays(Integer... answers) {
		testAnswers.clear();
		for (Integer answer : answers) {
			testAnswers.add(answer);
		}
	}
}
