/*
 * Hosts the Cocos2d-x game activity and links it to payment, analytics and time-tracking code. All
 * state is static, so dialogs, the handler and the purchase flow run without an activity
 * reference. Messages posted to eventHandler, which is handed to CppCallJava.init, drive the
 * purchase flow. A pay id starts a purchase through sendPayMsg. Its callback posts 400 or 500 back
 * to the same handler, which reports the result to native code and clears eventId. Each resume
 * also checks the automatic time setting and starts or stops TrackTimeService.
 */
package com.galtevan.game.ppl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.belbera.god.MoneyManager;
import com.belbera.god.talkingdata.TalkingDataManager;
import com.galtevan.game.ppbird.jinu.R;
import com.galtevan.jni.CppCallJava;
import com.galtevan.jni.JavaCallCpp;
import com.galtevan.pay.PayConfig;
import com.galtevan.tools.AppOsUtil;
import com.galtevan.tools.TimeUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity{
	
    /**
     * Single buying-progress dialog. It is created on first show and reused afterwards, bound to
     * the context current at creation.
     */
    private static AlertDialog mDialog;
    /**
     * Pay id of the purchase in progress, or -1 when there is none. sendPayMsg sets it, and each
     * 400, 500, 100 or 600 message resets it to -1.
     */
    private static  int eventId=-1;
    /**
     * Latest created activity, used by the static dialogs, toasts and handler.
     */
    private static Context mStaticContext;
    private static String mDeviceId;
    /**
     * Time and id of the last accepted pay request, which isDoublePay compares against.
     */
    private static long lastPayTime = 0;
    private static int lastPayId = -1;
    
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
		mStaticContext = this;
		
		// initSDK must run before initConfig, because initConfig reads the
		// CppCallJava.isPayHintClear flag that initSDK sets last.
		initSDK();
		initResources();
		initConfig();
    }
    
    private void initSDK() {

		MoneyManager.instance().init(this);
		// The device id is fetched first so it can be passed to CppCallJava.init.
		mDeviceId = TalkingDataManager.getDeviceId();
		CppCallJava.init(mStaticContext, eventHandler, mDeviceId);
		PayConfig.getInstance().initPayConfig(this);
		// The hint counts as clear only when getTipClarity returns 0; any other value means
		// blurred.
		CppCallJava.isPayHintClear = (0 == (MoneyManager.instance().getTipClarity()));
	}
    
    private boolean initResources() {
    	AssetsResource res = AssetsResource.getInstance();
    	boolean configLoaded = res.initDataConfig(this);
    	boolean chaptersLoaded = res.initChapterRes(this);
    	boolean birdsLoaded = res.initBirdsRes(this);
    	// All three loaders run even if an earlier one fails, since each call finishes before the
    	// && is evaluated.
    	boolean success = (configLoaded && chaptersLoaded && birdsLoaded);
    	System.out.println( "------initResources-----success: " + success);
    	return success;
    }
    
	private void initConfig() {
		// The clear color is always sent; the blur color is sent only when the hint is not clear.
		JavaCallCpp.SetPriceTipColor3(PayConfig.CLEAR_COLOR_R, PayConfig.CLEAR_COLOR_G, PayConfig.CLEAR_COLOR_B);
		if (!CppCallJava.isPayHintClear) {
			JavaCallCpp.SetPriceTipBlurColor3(PayConfig.BLUR_COLOR_R, PayConfig.BLUR_COLOR_G, PayConfig.BLUR_COLOR_B);
		}
	}
    
    /**
     * Runs on every resume. With automatic time off, TrackTimeService is started if it is not
     * already running, and the flag it stored is copied into TimeUtil. With automatic time on, the
     * service is stopped and both stored flags and TimeUtil's flag are cleared.
     */
    private void checkTimeModified() {
    	boolean hasSetTime = TimeUtil.isAutoTime(mStaticContext);
    	AppSharedPrefs mPrefs = AppSharedPrefs.getInstance();
    	if ( !hasSetTime ) {

    		// The running check uses the class name string. When the service is absent it is
    		// started by action name, and setPackage limits the intent to this app.
    		if ( !AppOsUtil.isServiceRunning(mStaticContext, "com.galtevan.game.ppl.TrackTimeService")) {

    			Intent i = new Intent("com.galtevan.game.ppl.TrackTimeService");
				i.setPackage(mStaticContext.getPackageName());
    			startService(i);
    			mPrefs.putBoolean(Constant.PREF_KEY_IS_LISTENING, true);
    		}
    		// The flag may have been set by the service in an earlier run, so a detected change
    		// stays in effect until automatic time is turned back on.
    		boolean timeModified = mPrefs.getBoolean(Constant.PREF_KEY_TIME_MODIFIED, false);
    		TimeUtil.systemTimeModified = timeModified;

    	} else {
    		stopService(new Intent(this, TrackTimeService.class));
    		TimeUtil.systemTimeModified = false;
    		// Flags are rewritten only when set, which avoids needless commits.
    		if (mPrefs.getBoolean(Constant.PREF_KEY_TIME_MODIFIED, false)) {
    			AppSharedPrefs.getInstance().putBoolean(Constant.PREF_KEY_TIME_MODIFIED, false);
    		}
    		if (mPrefs.getBoolean(Constant.PREF_KEY_IS_LISTENING, false)) {
    			mPrefs.putBoolean(Constant.PREF_KEY_IS_LISTENING, false);
    		}
    	}
    }

    @Override
    public void onResume() {
    	super.onResume();
    	
    	TalkingDataManager.onResume(mStaticContext);
    	checkTimeModified();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	TalkingDataManager.onPause(mStaticContext);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Forwards activity results so MoneyManager's payment flow can receive them.
    	MoneyManager.instance().onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
	
	private static void sendPayMsg(final int payId) {
		eventId = payId;
		// The order id concatenates the event's order id, the time in ms and one random digit
		// 0..9. For example, order id 12, time 1000 and digit 7 give "1210007".
		final String orderId = String.valueOf(MoneyManager.instance().getEventOrderId(eventId)) + System.currentTimeMillis()+ (int)(10*Math.random());
		String desc = MoneyManager.instance().getEventInfo(eventId);
		int price = MoneyManager.instance().getEventPrice(eventId);

		// Integer division means a price of 650 is reported as 6.
		TalkingDataManager.onChargeRequest(orderId, desc, price/100);
		sendEventInfo("PP付费确认", payId);

		MoneyManager.instance().buy(payId, new MoneyManager.BuyCallback() {
			
			@Override
			public void onBuyCompleted(int resultCode) {
				// 400 is success. 401 and 500 both report failure by posting 500, and any other
				// code is ignored.
				if (resultCode == 400) {
					Toast toast = Toast.makeText(mStaticContext, 
							R.string.buy_success, Toast.LENGTH_LONG);
					toast.show();
					// Posting 400 makes the handler call PayScucess with eventId and then reset
					// eventId.
					eventHandler.sendEmptyMessage(400);
					TalkingDataManager.onChargeSuccess(orderId);
					sendEventInfo("PP付费成功", payId);
					dismissBuyingDialog();
				} else if (resultCode == 401) {
					Toast toast = Toast.makeText(mStaticContext, 
							R.string.buy_failed, Toast.LENGTH_LONG);
					toast.show();
					eventHandler.sendEmptyMessage(500);
					dismissBuyingDialog();
				} else if (resultCode == 500) {
					Toast toast = Toast.makeText(mStaticContext, 
							R.string.buy_failed, Toast.LENGTH_LONG);
					toast.show();
					
					eventHandler.sendEmptyMessage(500);
					dismissBuyingDialog();
				}
			}
		});
	}
	
	// 100: exit dialog, 400: paid, 500: payment failed, 600: pay result in arg1, others: pay request id
	public static Handler eventHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any code other than 400, 500, 100 and 600 is a pay request. A repeat of the same id
			// within 2 seconds returns here. Otherwise the buying dialog shows and the default
			// case calls sendPayMsg.
			if(msg.what == 600) {
				showBuyingDialog();
			} else if (msg.what!=400 && msg.what!=500 && msg.what != 100) {
				boolean isDouble = isDoublePay(System.currentTimeMillis(), msg.what);

				Log.w("AppActivity", "isDoublePay()  doublePay? "+isDouble);
				if ( isDouble ) {
					return;
				} else {
					showBuyingDialog();
				}
			}

			switch(msg.what){
			case 400:
				JavaCallCpp.PayScucess(eventId);
				eventId = -1;
				break;
			case 500:
				JavaCallCpp.PayFailed(eventId);
				eventId = -1;
				break;
			case 100:
				showExitDialog();
				eventId = -1;
				break;
			case 600:
				dismissBuyingDialog();
				// Only arg1 == 1 counts as success; any other value is a failure.
				int result = msg.arg1;
				boolean success = result == 1;
				String strId;
				if (success) {
					JavaCallCpp.PayScucess(eventId);
					strId = "buy_success";
				} else {
					JavaCallCpp.PayFailed(eventId);
					strId = "buy_failed";
				}

				// The string is looked up by name in this package's resources, so its id is
				// resolved at run time.
				Toast toast = Toast.makeText(mStaticContext, 
						mStaticContext.getResources().getIdentifier(strId,
						"string", mStaticContext.getPackageName()), Toast.LENGTH_LONG);
				toast.show();
				eventId = -1;
				break;
			default:
				sendPayMsg(msg.what);
				break;
			}
		}
	};

	private static void showBuyingDialog() {
		// setCancelable(false) means the back key cannot close the dialog; dismissBuyingDialog
		// closes it.
		if(mDialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(mStaticContext);
			builder.setCancelable(false);
			builder.setMessage(R.string.buying_coin);
			mDialog = builder.create();
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		mDialog.show();
	}
	
	private static void dismissBuyingDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mDialog != null && mDialog.isShowing()) {

			mDialog.dismiss();
		}
	}

	private static void showExitDialog() {
        // A new dialog is built on each call. OK releases MoneyManager and asks native code to
        // exit; Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mStaticContext);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_ask_quit);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
				MoneyManager.instance().onDestroy();
				JavaCallCpp.ExitGame();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }
	
	private static void sendEventInfo(String prefix, int eventId) {
		// Sends an analytics event labeled by prefix, carrying the event's info text.
		String eventInfo = MoneyManager.instance().getEventInfo(eventId);

		TalkingDataManager.sendEvent(prefix, eventInfo);
	}

	// Same pay id requested again within 2 seconds counts as a duplicate
	private static boolean isDoublePay(long currTime, int payId) {
		boolean doublePay = false;
		// Id 3 at t=10000 is accepted. Id 3 at t=11500 is dropped (1500 <= 2000). Id 3 at t=12500
		// is accepted, because dropped requests never update lastPayTime.
		if ((currTime - lastPayTime) <= 2000 && payId == lastPayId) {
			doublePay = true;
		} else {
			lastPayTime = currTime;
			lastPayId = payId;
		}

		return doublePay;
	}

}
