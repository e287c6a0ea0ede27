/*
 * Static bridge that native code calls into for device, version, storage, time and pay-table data,
 * and to post events onto the app's Handler. init must run first: it stores the Context and
 * Handler that the device, storage and event methods read, and until then exitGame and sendEvent
 * throw NullPointerException on the null Handler. Pay questions go to the PayConfig singleton, and
 * getTipClarity also calls back into native code through JavaCallCpp to set the price-tip colour.
 */
package com.galtevan.jni;

import android.content.Context;
import android.os.Handler;

import com.belbera.god.MoneyManager;
import com.galtevan.pay.PayConfig;
import com.galtevan.tools.AppOsUtil;
import com.galtevan.tools.TimeUtil;

/*
 * java提供给C++调用的接口
 */
public class CppCallJava{
	//事件,Event
	public static final int SHOW_EXIT_DIALOG= 100;

	private static Context mStaticContext;
	private static Handler mEventHandler;
	private static long exitTime = 0;
	private static String mDeviceId;
	/**
	 * Private and never reassigned in this class, so getMusicState always returns 2.
	 */
	private static int musicState = 2;
	public static boolean isPayHintClear = true;
    /**
     * Same as the three-argument form, with the device id "0".
     */
    public static void init(Context context, Handler handler) {
    	init(context, handler,"0");
    }

    public static void init(Context context, Handler handler, String deviceId) {
    	mStaticContext = context;
    	mEventHandler = handler;
    	mDeviceId = deviceId;
    }
    public static int getMusicState(){
    	return musicState;
    }
    
    public static void startAdvert(){}

    
    /**
     * Posts SHOW_EXIT_DIALOG (100) as an empty message; the Handler given to init decides what
     * happens next.
     */
    public static void exitGame(){
    		mEventHandler.sendEmptyMessage(SHOW_EXIT_DIALOG);
    }   
    /**
     * Forwards any int as Message.what without checking it; the two printouts bracket the post for
     * logging.
     */
    public static void sendEvent(int event) {
    	System.out.println("CppCallJava java sendEvent start: " + event);
    	mEventHandler.sendEmptyMessage(event);
    	System.out.println("CppCallJava java sendEvent end: " + event);
    }
    /**
     * Reads MoneyManager's tip clarity, where 0 means clear and anything else blurred, copies that
     * into isPayHintClear, pushes the matching PayConfig colour to native code, and returns 0 for
     * clear or 1 for blurred. Example: a clarity of 3 sets isPayHintClear false, sends 255, 252,
     * 196 through SetPriceTipBlurColor3 and returns 1.
     */
    public static int getTipClarity(){
    	int tipClarity = MoneyManager.instance().getTipClarity();
    	boolean isClear = false;
    	if (tipClarity == 0) {
    		isClear = true;
    	}
    	System.out.println("getTipClarity isClear: " + isClear + ", isPayHintClear: " + isPayHintClear);
    	// After this step isPayHintClear always equals isClear, so a value set from outside is
    	// overwritten on every call.
    	if (isClear != isPayHintClear) {
    		isPayHintClear = isClear;
    	}
    	if (isPayHintClear) { // 清晰
    		JavaCallCpp.SetPriceTipColor3(PayConfig.CLEAR_COLOR_R, PayConfig.CLEAR_COLOR_G, PayConfig.CLEAR_COLOR_B);
    	} else { // 模糊
    		JavaCallCpp.SetPriceTipBlurColor3(PayConfig.BLUR_COLOR_R, PayConfig.BLUR_COLOR_G, PayConfig.BLUR_COLOR_B);
    	}
    	return isPayHintClear ? 0 : 1;
	}
    public static float getPriceHintScale(){
    	return 0.8f;
	}
    public static int hasContinueProp(){
    	return 0;
	}
    public static int isPriceHintOnTop(){
    	if(TimeUtil.isOwnAM()){
        	return 0;
    	}else{
    		return 0;
    	}
    	
	}
    
    /**
     * 获取自定义的文字
     */
    public static String getCoverCustomLabel(){
    	return "";
    }
    

    ////////////////////返回描述类函数//////////////////////////

    /*
     * sdk id
     */
    public static String getSdkId() { return AppOsUtil.getSdkId(mStaticContext); }
    /**
	 * 获得游戏的版本号，对应android:versionName的值
	 */
    public static String getVersionName(){ return AppOsUtil.getVersionName(mStaticContext); }

    /*
     * 检查app是否退出过
     */
    static int isAppExit() {
    	// Returns 0 and restarts the 2000 ms window only when more than 2 s have passed since the
    	// last 0; calls inside the window return 1 and leave exitTime alone. Example: calls at
    	// 10000, 11500 and 12500 ms give 0, 1, 0, since 12500 minus 10000 is over 2000.
    	if (System.currentTimeMillis() - exitTime > 2000) {
    		//如果时间差>2s，就认为第一次启动程序
    		exitTime = System.currentTimeMillis();
    		return 0;
    	} else {
    		//筛除玩家点击错误返回按钮，或时间过短的快速点击
    		return 1;
    	}
    }
    
	public static int isSDExist() {
		return AppOsUtil.isSDExist(mStaticContext);
	}
	
	public static String getSDPath() {
		return AppOsUtil.getSDPath(mStaticContext);
	}
    
    /**
	 * 获得移动设备的IMEI，
	 */
	public static String getPhoneIMEI() {
		return AppOsUtil.getPhoneIMEI(mStaticContext);
	}
	
	public static String[] get7Days(String firstDayTimeMillis) {
		System.out.println("get7Days: " + firstDayTimeMillis + ", currentTime: " + System.currentTimeMillis() + ", modified: " + TimeUtil.systemTimeModified);
		// When TimeUtil flags a changed system clock, seven "-1" strings are returned instead of
		// dates.
		if (TimeUtil.systemTimeModified) {
			return new String[] {"-1", "-1", "-1", "-1", "-1", "-1", "-1"};
		}
		// Appending "001" to the decimal text multiplies the value by 1000 and adds 1, so "1700"
		// becomes 1700001; text that is not a number, including null, makes parseLong throw
		// NumberFormatException.
		return TimeUtil.get7Days(Long.parseLong(firstDayTimeMillis + "001"));
	}
	
	/**
	 * return:
	 * PRICE_2 2
     * PRICE_4 4
     * PRICE_6 6
     * PRICE_8 8
     * PRICE_10 10
     * PRICE_12 12
	 */
	public static int getChargePrice(int chargePoint) {
		// An unknown charge point gives 0, because PayConfig.getPrice finds no match.
		return PayConfig.getInstance().getPrice(chargePoint);
	}
	
	public static String getChargeTip(int chargePoint) {
		return PayConfig.getInstance().getPayTip(chargePoint);
	}
	
	public static String getChargeTip2(int chargePoint) {
		return PayConfig.getInstance().getPayTip2(chargePoint);
	}
	
	public static String getCommonChargeTip() {
		return PayConfig.getInstance().getCommonPayTip();
	}
	
	public static int getChargeGoodsNum(int chargePoint) {
		return PayConfig.getInstance().getGoodsNum(chargePoint);
	}

}
