/*
 * Singleton that creates payment order objects by reflection from class names and forwards item
 * data, lifecycle calls and pay requests to them. initOrder builds the main order and
 * initExtraOrder builds a list of fallback orders. Each buildOrder resets a cursor into that list,
 * and each buildExtraOrder takes the order at the cursor and advances it, so hasExtraOrderInfo
 * reports whether another fallback remains. pay sends the request to the main order, or to the
 * last built extra order when asked.
 */
package com.belbera.god.pay;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class GodPayer {

	/**
	 * Created eagerly, so instance() never returns null.
	 */
	private static GodPayer mInstance = new GodPayer();

	private GodOrderInfo orderInfo = null;

	private GodOrderInfo mCurrentExtraOrder;

	private List<GodOrderInfo> mExtraOrderList = new ArrayList<GodOrderInfo>();
	private int extraOrderIndex;

	private GodPayer() {

	}

	public static GodPayer instance() {
		return mInstance;
	}

	/**
	 * The named class must be a GodOrderInfo subtype with a public constructor taking a Context.
	 * Reflection failures are only printed and leave orderInfo as it was, so a failed call after a
	 * successful one keeps the old order; a null name makes Class.forName throw
	 * NullPointerException, which is not caught.
	 */
	public void initOrder(final Context context,
			final String orderClassName, final String appId, final String channelId) {
		Constructor<?> constructor;

		try {
			Class<?> claz;
			claz = Class.forName(orderClassName);

			constructor = claz
					.getConstructor(Context.class);

			orderInfo = (GodOrderInfo) constructor
					.newInstance(context);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		// Ids are set before init and only when non-empty, so empty values never reach the order.
		if (orderInfo != null) {
			if (appId != null && appId.length() > 0) {
				orderInfo.setAppId(appId);
			}
			if (channelId != null && channelId.length() > 0) {
				orderInfo.setChannelId(channelId);
			}
			orderInfo.init();
		}
	}

	/**
	 * Rebuilds the fallback list in array order, skipping classes that fail to load, so list
	 * positions can differ from array positions; a null or empty array returns early and keeps the
	 * previous list.
	 */
	public void initExtraOrder(Context context, String[] orderClassName, final String appId, final String channelId) {
		if (orderClassName == null || orderClassName.length == 0) {
			return;
		}
		mExtraOrderList.clear();
		
		Constructor<?> constructor;
		Class<?> claz;
		for (int i = 0, len = orderClassName.length; i < len; i++) {
			GodOrderInfo orderInfo = null;
			try {
				claz = Class.forName(orderClassName[i]);
				constructor = claz.getConstructor(Context.class);
				orderInfo = (GodOrderInfo) constructor.newInstance(context);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			
			if (orderInfo != null) {
				if (appId != null && appId.length() > 0) {
					orderInfo.setAppId(appId);
				}
				if (channelId != null && channelId.length() > 0) {
					orderInfo.setChannelId(channelId);
				}
				orderInfo.init();
			}
			
			if (orderInfo != null) {
				mExtraOrderList.add(orderInfo);
			}
		}
	}

	public void setAppName(final String name) {
		if (orderInfo != null && name != null && name.length() > 0) {
			orderInfo.setAppName(name);
		}
	}
	
	public void onResume() {
		if (orderInfo != null) {
			orderInfo.onResume();
		}
	}

	public void onPause() {
		if (orderInfo != null) {
			orderInfo.onPause();
		}
	}

	public void onStart() {
		if (orderInfo != null) {
			orderInfo.onStart();
		}
	}

	public void onDestroy() {
		if (orderInfo != null) {
			orderInfo.onDestroy();
		}
	}

	public int getTipClarity() {
		return orderInfo != null ? orderInfo.getTipClarity() : 0;
	}

	/**
	 * True while the cursor is below the list size: with two extra orders it stays true until
	 * buildExtraOrder has run twice after buildOrder.
	 */
	public boolean hasExtraOrderInfo() {
		if(mExtraOrderList != null && mExtraOrderList.size() != 0) {
			System.out.println("hasExtraOrderInfo()-------------------" + "extraOrderIndex: " + extraOrderIndex + ", size == " + mExtraOrderList.size());
			if (extraOrderIndex < mExtraOrderList.size()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets the fallback cursor so each new purchase starts from the first extra order, and
	 * returns the singleton so pay can be chained.
	 */
	public GodPayer buildOrder(String goodsName,
			String orderNo, int orderPrice, String description) {
		extraOrderIndex = 0;
		
		if (orderInfo != null) {
			orderInfo.setProductName(goodsName);
			orderInfo.setOrderId(orderNo);
			orderInfo.setPrice(orderPrice);
			orderInfo.setDescription(description);
		}
		System.out.println("buildOrder()-------------------" + ": " + orderInfo);
		return mInstance;
	}

	public GodPayer buildExtraOrder(String goodsName,
			String orderNo, int orderPrice, String description) {
		// hasExtraOrderInfo must be checked first, since get throws IndexOutOfBoundsException once
		// the cursor reaches the list size.
		mCurrentExtraOrder = mExtraOrderList.get(extraOrderIndex);
		if (mCurrentExtraOrder != null) {
			mCurrentExtraOrder.setProductName(goodsName);
			mCurrentExtraOrder.setOrderId(orderNo);
			mCurrentExtraOrder.setPrice(orderPrice);
			mCurrentExtraOrder.setDescription(description);
		}
		System.out.println("buildExtraOrder()-------------------" + ": " + mCurrentExtraOrder);
		// Advancing after use makes the next retry pick a different order, so the chain ends after
		// the last one.
		extraOrderIndex++;
		return mInstance;
	}

	public void pay(final GodPayCallback callback) {
		if (orderInfo != null) {
			orderInfo.setPayCallback(callback);
			orderInfo.pay();
		}
	}

	/**
	 * With useExtraOrder true the request goes to the order chosen by the last buildExtraOrder;
	 * nothing happens if none has been built.
	 */
	public void pay(final GodPayCallback callback, boolean useExtraOrder) {
		if (!useExtraOrder) {
			if (orderInfo != null) {
				orderInfo.setPayCallback(callback);
				orderInfo.pay();
			}
		} else {
			if (mCurrentExtraOrder != null) {
				mCurrentExtraOrder.setPayCallback(callback);
				mCurrentExtraOrder.pay();
			}
		}
	}

}
