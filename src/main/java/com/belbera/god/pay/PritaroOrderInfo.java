/*
 * Pays one order through the billing SDK's pay call with this order's context, id, product name
 * and price, then turns the SDK's result code into a GodPayCallback status: success becomes
 * SUCCEED, canceled becomes USER_CANCELED, any other code FAILED.
 */
package com.belbera.god.pay;

import android.content.Context;

import com.pritaro.sdk.api.PritaroSDK;

/**
 * Order paid through the Pritaro billing SDK; buyConfig names it as the order class.
 */
public class PritaroOrderInfo extends GodOrderInfo {

	public PritaroOrderInfo(Context context) {
		super(context);
	}

	@Override
	public void pay() {
		// Read once into a final local, so the listener reports to the callback set when pay()
		// began; with none set, the result is dropped.
		final GodPayCallback callback = payCallback;
		PritaroSDK.getInstance().pay(mContext, orderId, productName, price, new PritaroSDK.PayListener() {

			@Override
			public void onPayResult(int result, String orderNo) {
				int status;
				if (result == PritaroSDK.PAY_SUCCESS) {
					status = GodPayCallback.GOD_PAY_STATUS_SUCCEED;
				} else if (result == PritaroSDK.PAY_CANCELED) {
					status = GodPayCallback.GOD_PAY_STATUS_USER_CANCELED;
				} else {
					status = GodPayCallback.GOD_PAY_STATUS_FAILED;
				}
				if (callback != null) {
					callback.onPayCompleted(status, orderNo);
				}
			}
		});
	}
}
