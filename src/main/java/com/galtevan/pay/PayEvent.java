/*
 * Integer constants only: the codes 400, 500 and 600, which lie outside the product id range, and
 * product ids 1 to 26 that match the charge-point indices PayConfig.initPayConfig registers. Each
 * product id can therefore be passed straight to the PayConfig lookups or
 * CppCallJava.getChargePrice.
 */
package com.galtevan.pay;

public class PayEvent {

	public final static int PAY_SUCCESS = 400;
	public final static int PAY_FAILED = 500;
	public final static int PAY_TEST = 600;

	public final static int PID_BUYFUHUO = 1;
	public final static int PID_BUY_IN_GAME_BOMB = 2;
	public final static int PID_BUY_IN_GAME_CHUANCI = 3;
	public final static int PID_BUY_IN_GAME_AIM = 4;
	public final static int PID_BUY_IN_GAME_COLOR = 5;
	public final static int PID_ALL_PROPS_IN_STAGE = 6;
	
	public final static int PID_LUCKY_PROPS_GIFT = 7;
	public final static int PID_BUY_FAILED_GAME= 8;
	public final static int PID_BUYBIRD_2 = 9;
	public final static int PID_BUYBIRD_3 = 10;
	public final static int PID_BUYHAOHUADALIBAO = 11;
	public final static int PID_BUYZUANSHITYPE_1 = 12;
	public final static int PID_BUYZUANSHITYPE_2 = 13;
	public final static int PID_BUYZUANSHITYPE_3 = 14;
	public final static int PID_BUYZUANSHITYPE_4 = 15;
	public final static int PID_BUYZUANSHITYPE_5 = 16;
	public final static int PID_BUYZUANSHITYPE_6 = 17;

	public final static int PID_BUY_AIM_GIFT = 18;
	public final static int PID_BUY_SECRET_BOX = 19;
	/**
	 * 20 is the entry PayConfig lists out of order, priced 2 with a goods count of 3.
	 */
	public final static int PID_BUY_IN_GAME_ADD_5 = 20;
	public final static int PID_BUY_IN_GAME_ZHAJINDAN = 21;
	public final static int PID_BUY_BUQIAN = 22;
	public final static int PID_BUY_FIRST_BUY = 23;
	public final static int PID_BUY_FULL_LIFE = 24;
	public final static int PID_BUY_PASS_PARTNE = 25;
	public final static int PID_BUY_WELFARE = 26;
}
