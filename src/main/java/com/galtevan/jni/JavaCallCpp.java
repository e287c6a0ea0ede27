/*
 * Declares native methods, implemented in C++, that Java calls to exit the game, report payment
 * results and set price-tip colours.
 */
package com.galtevan.jni;

/*
 * C++ 给Java提供的接口
 */
public class JavaCallCpp {
	/*
	 * 游戏退出
	 */
	public static native void ExitGame();
	//支付成功
	public static native void PayScucess(int payKey);
	//支付失败
	public static native void PayFailed(int payKey);
	
	public static native void SetPriceTipColor3(int red, int green, int blue);
	public static native void SetPriceTipBlurColor3(int red, int green, int blue);
}
