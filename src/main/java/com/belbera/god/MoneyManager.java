/*
 * Wraps the GodPayer singleton to sell items described by the MoneyConfig table and reports each
 * result through a BuyCallback. The first instance() call parses the bundled config and snapshots
 * BUY_ITEMS. init must then run with a Context before buy, so that the payer's order objects
 * exist. A purchase goes from buy to GodPayer, which builds and pays the order, and then to
 * godPayCallback, which maps pay statuses to BUY_STATUS values and tries each extra order in turn
 * on failure. Results from mHandler and onActivityResult go through the same mapping.
 */
package com.belbera.god;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.belbera.god.pay.GodPayCallback;
import com.belbera.god.pay.GodPayCons;
import com.belbera.god.pay.GodPayer;

public class MoneyManager {

	private static MoneyManager instance;
	
	/**
	 * These equal the matching GodPayCallback status codes, so buy and onActivityResult post the
	 * raw numbers through mHandler and godPayCallback reads them as pay statuses.
	 */
	public static final int BUY_STATUS_SUCCEED = 400;
	public static final int BUY_STATUS_FAILED = 401;
	public static final int BUY_STATUS_SIM_ERR = 402;
	public static final int BUY_STATUS_CANCELED = 500;

	private BuyCallback mBuyCallback;
	private Context mContext;

	private GodPayer mGodPayer;
	private int buyIndex;
	/**
	 * Snapshot of MoneyConfig.BUY_ITEMS taken in the constructor; a row is read as goods name at
	 * 0, order id at 1, price at 3 and description at 4.
	 */
	private static String[][] buyInfo;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this manager; each
	 * message's what value is passed on as a pay status.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MoneyManager.this.godPayCallback.onPayCompleted(msg.what, null);
		}

	};

	/**
	 * Any status not listed here, such as the network or channel codes, produces no callback, and
	 * nothing is reported while mBuyCallback is null.
	 */
	private GodPayCallback godPayCallback = new GodPayCallback() {
		@Override
		public void onPayCompleted(int status, Object obj) {
			if (mBuyCallback != null) {
				if (status == GOD_PAY_STATUS_SUCCEED) {
					mBuyCallback.onBuyCompleted(BUY_STATUS_SUCCEED);
				} else if (status == GOD_PAY_STATUS_FAILED) {
					// A failure is retried with the next extra order built from the same item row,
					// so buyIndex must still hold the item from the last buy; once the extra
					// orders run out, the failure is reported.
					boolean hasOrder = mGodPayer.hasExtraOrderInfo();
					if (hasOrder) {
						mGodPayer.buildExtraOrder(buyInfo[buyIndex][0],
								buyInfo[buyIndex][1], Integer
										.parseInt(buyInfo[buyIndex][3]),
								buyInfo[buyIndex][4]);
						mGodPayer.pay(godPayCallback, true);
					} else {
						mBuyCallback.onBuyCompleted(BUY_STATUS_FAILED);
					}
				} else if (status == GOD_PAY_STATUS_USER_CANCELED) {
					mBuyCallback.onBuyCompleted(BUY_STATUS_CANCELED);
				} else if (status == GOD_PAY_STATUS_SIM_ERR) {
					mBuyCallback.onBuyCompleted(BUY_STATUS_FAILED);
					if (mContext != null) {
						Toast.makeText(mContext, "SIM card error !",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	/**
	 * Config parsing happens only here, so changes to BUY_ITEMS after the first instance() call
	 * are not seen.
	 */
	private MoneyManager() {
		mGodPayer = GodPayer.instance();
		MoneyConfig.parseSelfConfig(getClass().getResource(MoneyConfig.CONFIG_PATH));
		buyInfo = MoneyConfig.BUY_ITEMS;
	}

	/**
	 * Creates the manager on the first call only; no lock guards the null check.
	 */
	public static MoneyManager instance() {
		if (instance == null) {
			instance = new MoneyManager();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		String channelId = this.getMetaChannelId(context);
		
		System.out.println("init--meta channelId: " + channelId + ", config channelId: " + MoneyConfig.CHANNEL_ID);
		
		// A non-empty manifest channel id takes precedence over the config value for the main
		// order, while the extra order below always gets the config channel id.
		mGodPayer.initOrder(context, MoneyConfig.ORDER_CLASS, MoneyConfig.APP_ID,
				(channelId == null || channelId.length() == 0) ? MoneyConfig.CHANNEL_ID : channelId);

		String[] extraClasses = null;

		if (MoneyConfig.ORDER_CLASS2 != null && MoneyConfig.ORDER_CLASS2.length() > 0) {
			extraClasses = new String[1];
			extraClasses[0] = MoneyConfig.ORDER_CLASS2;
		}

		if (extraClasses != null) {
			mGodPayer.initExtraOrder(context,
					extraClasses,
					MoneyConfig.APP_ID,
					MoneyConfig.CHANNEL_ID);
		}
		mGodPayer.setAppName(MoneyConfig.APP_NAME);
	}

	public void onResume() {
		mGodPayer.onResume();
	}

	public void onPause() {
		mGodPayer.onPause();
	}

	public void onStart() {
		mGodPayer.onStart();
	}

	public void onDestroy() {
		mGodPayer.onDestroy();
	}

	/**
	 * Always returns false, so the outcome arrives only through the callback. A missing SIM posts
	 * 402, which is reported as BUY_STATUS_FAILED with a toast. A negative id pays nothing and
	 * gives no callback, and an out-of-range id or a non-numeric price throws, which is only
	 * logged.
	 */
	public boolean buy(int id, BuyCallback callback) {
		boolean paySuccess = false;

		mBuyCallback = callback;

		buyIndex = -1;
		try {
			if (!checkSimStatus()) {
				mHandler.sendEmptyMessage(402);
			} else {
				buyIndex = id;

				if (buyIndex >= 0) {
					mGodPayer
							.buildOrder(buyInfo[buyIndex][0],
									buyInfo[buyIndex][1],
									Integer.parseInt(buyInfo[buyIndex][3]),
									buyInfo[buyIndex][4]).pay(godPayCallback);

				}
			}
		} catch (Exception e) {
			Log.w("MoneyManager", "buy err: " + e.getMessage());
		}
		return paySuccess;

	}

	/**
	 * Returns the row's description column, or an empty string for a negative id; an id past the
	 * end of the table throws.
	 */
	public String getEventInfo(int id) {
		String name = "";
		if (id >= 0) {
			name = buyInfo[id][4];
		}
		return name;
	}

	public String getEventOrderId(int id) {
		String order = "";
		if (id >= 0) {
			order = buyInfo[id][1];
		}
		return order;
	}

	/**
	 * Parses column 3 as a decimal int: "600" gives 600, and non-numeric text throws
	 * NumberFormatException.
	 */
	public int getEventPrice(int id) {
		int price = 0;
		if (id >= 0) {
			price = Integer.parseInt(buyInfo[id][3]);
		}
		return price;
	}

	/**
	 * Only resultCode 0 together with REQUEST_CODE_PAY reports success, and every other
	 * combination reports failure, both through the callback set by the last buy.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult()--->" + requestCode
				+ ", resultCode: " + resultCode);
		if (resultCode == 0) {
			if (requestCode == GodPayCons.REQUEST_CODE_PAY) {
				mHandler.sendEmptyMessage(400);
			} else {
				mHandler.sendEmptyMessage(401);
			}
		} else {
			mHandler.sendEmptyMessage(401);
		}
	}

	public int getTipClarity() {
		return GodPayer.instance() != null ? GodPayer.instance().getTipClarity()
				: 0;
	}

	/**
	 * Returns an empty string when the package is not found or has no meta-data bundle, and null
	 * when the bundle lacks the galtevan_channelId key.
	 */
	private String getMetaChannelId(Context context) {
		String channelId = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				channelId = appInfo.metaData.getString("galtevan_channelId");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channelId;
	}

	/**
	 * Only an absent or unknown SIM blocks a purchase; every other state, and a null context,
	 * count as available.
	 */
	private boolean checkSimStatus() {
		boolean simAvailable = true;
		if (mContext == null) {
			return simAvailable;
		} else {
			TelephonyManager mTelephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			int simState = mTelephonyManager.getSimState();

			switch (simState) {
			case TelephonyManager.SIM_STATE_ABSENT:
			case TelephonyManager.SIM_STATE_UNKNOWN:

				simAvailable = false;
				break;
			case TelephonyManager.SIM_STATE_READY:
				simAvailable = true;
				break;
			}
			return simAvailable;
		}
	}

	public interface BuyCallback {

		void onBuyCompleted(int status);

	}

}
