package com.belbera.god.pay;

/**
 * Callback interface to receive pay status.
 */
public interface GodPayCallback {

	int GOD_PAY_STATUS_SUCCEED = 400;
	int GOD_PAY_STATUS_FAILED = 401;
	int GOD_PAY_STATUS_SIM_ERR = 402;
	
	int GOD_PAY_STATUS_USER_CANCELED = 500;
	int GOD_PAY_STATUS_NETWORK_EXCEPTION = 501;
	int GOD_PAY_STATUS_POINT_INVALID = 502;
	int GOD_PAY_STATUS_POINT_PAUSED = 503;
	
	int GOD_PAY_STATUS_CHANNEL_INVALID = 504;
	int GOD_PAY_STATUS_CHANNEL_PAUSED = 505;
	int GOD_PAY_STATUS_GOODS_INVALID = 506;
	int GOD_PAY_STATUS_MERCHANT_ID_ERROR = 507;
	int GOD_PAY_STATUS_NO_VALID_PAY_CHANNEL = 508;
	
	int GOD_PAY_STATUS_EMPTY_ORDER_NO = 509;
	int GOD_PAY_STATUS_EMPTY_ORDER_TIME = 510;
	int GOD_PAY_STATUS_EMPTY_WRONG_SIGN = 511;
	int GOD_PAY_STATUS_EMPTY_PRICE_ERROR = 512;
	int GOD_PAY_STATUS_EMPTY_OTHER_EXCEPTION = 513;

    /**
     * Callback method called when pay is completed.
     * 
     * @param statusId
     *            the pay status, one of the GOD_PAY_STATUS_* constants.
     */
    public void onPayCompleted(int statusId, Object obj);
}
