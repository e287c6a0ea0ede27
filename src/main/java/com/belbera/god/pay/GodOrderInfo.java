package com.belbera.god.pay;

import android.content.Context;

/**
 * One order of a pay channel. GodPayer makes each through its Context constructor, fills it in
 * and pays it; the channel reports the result to the pay callback with a GOD_PAY_STATUS_* code.
 */
public abstract class GodOrderInfo {

	protected Context mContext;
	protected String appId;
	protected String channelId;
	protected String appName;
	protected String productName;
	protected String orderId;
	protected int price;
	protected String description;
	protected GodPayCallback payCallback;

	public GodOrderInfo(Context context) {
		mContext = context;
	}

	public void init() {
	}

	public abstract void pay();

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStart() {
	}

	public void onDestroy() {
	}

	/**
	 * @return 0 when the price tip is shown clear, 1 when blurred
	 */
	public int getTipClarity() {
		return 0;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPayCallback(GodPayCallback payCallback) {
		this.payCallback = payCallback;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [orderId=" + orderId + ", productName=" + productName
				+ ", price=" + price + "]";
	}
}
