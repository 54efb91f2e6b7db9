/*
 * Turns game-side requests into android.os.Message objects and hands them to the JniHandler passed
 * to init. Each request method sets the message's what to one of the TAG_ constants and, when it
 * has arguments, attaches a Bundle under fixed string keys; the handler side must read those same
 * key names. The handler and activity live in static fields, so init has to run before any
 * message-sending method. Two methods act directly instead: copyToClipboard queues work on the
 * activity's UI thread, and getNetworkState sorts the current connection into the NETWORN_ codes,
 * which isNetWifi reuses.
 */
package com.tools.jnihelper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;

/**
 * 和cpp的帮助类
 */
public class JniHelper 
{
	
	/**
	 * Used by every message-sending method and set only by init, so any send before init throws a
	 * NullPointerException.
	 */
	private static JniHandler mHandler;
	/**
	 * Read only by copyToClipboard, both as the Context for the clipboard service and to reach the
	 * UI thread.
	 */
	private static AppActivity showActivity;
	
	/**
	 * These are the what codes carried by the messages, and every value in this class is distinct.
	 * Declaration order does not follow numeric order: TAG_SWITCHACCOUNT is 0x1002 while
	 * TAG_LOGOUT is 0x1001. A new tag should take an unused value so messages of different kinds
	 * keep different codes.
	 */
	public static final int TAG_LOGIN 	= 0x1000;	//登录
	public static final int TAG_SWITCHACCOUNT = 0x1002;	//切换账号
	public static final int TAG_LOGOUT 	= 0x1001;	//登出
	public static final int TAG_REALNAME = 0x1006; //游戏中实名认证
	public static final int TAG_BIND = 0x1004; //游戏中账号绑定
	public static final int TAG_NEXTSTAY = 0x1005;	//次日留存
	public static final int TAG_GAMING = 0x1010;	//游戏中标志
	public static final int TAG_REWARDAD = 0x1030;	//激励视频
	public static final int TAG_HIDELOADING = 0x1040;	//隐藏广告loading
	public static final int TAG_CHECKADDICT = 0x1011;
	
	public static final int TAG_EXIT 	= 0x1003;	//退出游戏
	
	public static final int TAG_PAY = 0x1020;
	public static final int TAG_PAYSIGN = 0x1021;
	public static final int TAG_PAYOVER = 0x1022;

	public static final int TAG_LOG     = 0x1100;
	public static final int TAG_LOG_ADSHOW  = 0x1101;
	public static final int TAG_LOG_ADCLICK = 0x1102;
	public static final int TAG_LOG_ADREWARD= 0x1103;
	public static final int TAG_LOG_ADREADY	= 0x1104;

	public static final int TAG_LOG_AD  = 0x1200;
	public static final int TAG_LOG_GUIDE  = 0x1300;
	public static final int TAG_LOG_MONEY  = 0x1301;
	public static final int TAG_LOG_ITEM  = 0x1302;
	public static final int TAG_LOG_LEVELUP  = 0x1303;

	public static final int TAG_LOG_LOADING_STATUS  = 0x1199;
	
	public static final int TAG_LOG_ROLE  = 0x1500;

	public static final int TAG_LOG_GOTODOWNLOADAPK = 0x1401; //开始下载
	public static final int TAG_LOG_GETPROGRESS = 0x1402; //获取进度
	public static final int TAG_LOG_GOTOINSTALL = 0x1403; //安装APK

	 /** 没有网络连接 */  
    public static final int NETWORN_NONE = 0;  
    /** Wifi网络 */  
    public static final int NETWORN_WIFI = 1;  
    /** 2G网络 */  
    public static final int NETWORN_2G = 2;  
    /** 3G和3G以上网络，或统称为快速网络 */  
    public static final int NETWORN_3G = 3;  
    /** 4G网络 */  
    public static final int NETWORN_4G = 4;  
    /**
     * Returned for a connected mobile network when the subtype matches none of the 2G, 3G or 4G
     * cases and the subtype name is none of the three listed 3G standards.
     */
    public static final int NETWORN_MOBILE = 5;  
    
	/**
	 * 初始化
	 * @param showAct AppActivity对象
	 * @param handler 监听和cpp的交互信息，发送消息时对应的what为对应的tag
	 */
	public static void init(AppActivity showAct, JniHandler handler) {
		// Nothing is checked here, so a null argument only shows up later, when a send or the
		// clipboard copy uses it.
		showActivity = showAct;
		mHandler = handler;
	}

	public static boolean isNetWifi() {
		System.out.println("java-isNetWifi");
		// This is true only when getNetworkState returns NETWORN_WIFI. That needs an available
		// active network and a Wi-Fi network in the CONNECTED or CONNECTING state.
		int i = getNetworkState();
		if(NETWORN_WIFI == i)	{
			return true;
		}
		else
			return false;
	}

	/**
	 * 登录
	 */
	public static void login() {
		Log.d("111","login -1");
		Message msg = new Message();
		msg.what = TAG_LOGIN;
		Bundle data = new Bundle();
		// -1 is used when the caller gives no type. login(int) puts its argument under the same
		// "type" key, so both overloads produce one message shape.
		data.putInt("type", -1);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	public static void login(int type)
	{
		Log.d("111","login int " + type);
		Message msg = new Message();
		msg.what = TAG_LOGIN;
		Bundle data = new Bundle();
		data.putInt("type", type);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	/**
	 * 注销
	 */
	public static void logout() {
		// Like the other argument-free requests, this goes through sendEmptyMessage and carries no
		// Bundle, so only what identifies it.
		sendEmptyMessage(TAG_LOGOUT);
	}
	
	
	/**
	 * 切换账号
	 */
	public static void switchAccount() {
		sendEmptyMessage(TAG_SWITCHACCOUNT);
	}

	/**
	 * 游戏中实名认证
	 */
	public static void realName() {
		sendEmptyMessage(TAG_REALNAME);
	}

	/**
	 * 游戏中账号绑定
	 */
	public static void bindAccount() {
		sendEmptyMessage(TAG_BIND);
	}
	
	/**
	 * 上传次日留存
	 */
	public static void nextDayStay() {
		sendEmptyMessage(TAG_NEXTSTAY);
	}

	/**
	 * 标记在游戏中
	 */
	public static void setIsGaming(boolean isGame) {
		Message msg = new Message();
		msg.what = TAG_GAMING;
		Bundle data = new Bundle();
		// The flag is stored as a boolean under "isGaming", so a reader must use getBoolean with
		// that key.
		data.putBoolean("isGaming", isGame);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void checkAddict() {
		sendEmptyMessage(TAG_CHECKADDICT);
	}
	/**
	 * 播放激励视频
	 */
	public static void playRewardedVideo(int adId) {

		Log.e("111","showRewardAd");
		Message msg = new Message();
		msg.what = TAG_REWARDAD;
		Bundle data = new Bundle();
		// The ad id travels under "id", the same key that adReady and sendReportGuide use for
		// their own ids.
		data.putInt("id",adId);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * 隐藏广告loading页面
	 */
	public static void hideAdLoading() {
		Log.e("111","hideAdLoading");
		sendEmptyMessage(TAG_HIDELOADING);
	}
	
	/**
	 * 退出游戏
	 */
	public static void exitGame() {
		sendEmptyMessage(TAG_EXIT);
	}

	/**
	 * 设置签名
	 */
	public static void setPaySign(String sign) {

		Log.e("111","setPaySign = "+sign);
		Message msg = new Message();
		msg.what = TAG_PAYSIGN;
		Bundle data = new Bundle();
		data.putString("pay_sign",sign);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * 发起内购
	 */
	public static void startPay(String payInfo, boolean isSkuDetails) {

		Log.e("111","payInfo = "+payInfo);
		Message msg = new Message();
		msg.what = TAG_PAY;
		Bundle data = new Bundle();
		data.putString("pay_info",payInfo);
		// isSkuDetails is stored under the key "isItem", next to the pay string under "pay_info".
		data.putBoolean("isItem",isSkuDetails);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	//内购结束
	public static void onPayOver() {
		sendEmptyMessage(TAG_PAYOVER);
	}

	/**
	 * 信息上报
	 */
	public static void sendLogEvent(String eventName, String data) {
		// The event name goes under "name" and the payload under "data", both passed through
		// unchanged.
		Log.e("111","sendLogEvent:"+eventName+", "+data);
		Message msg = new Message();
		msg.what = TAG_LOG;
		Bundle bundle = new Bundle();
		bundle.putString("name", eventName);
		bundle.putString("data", data);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * 加载信息上报
	 */
	public static void setLoadingStep(boolean able, String step) {
		// step is stored under "param" rather than "step". The what code is TAG_LOG_LOADING_STATUS
		// (0x1199), which sits numerically inside the 0x11xx log range.
		Log.e("111","lllssss:"+able+step);
		Message msg = new Message();
		msg.what = TAG_LOG_LOADING_STATUS;
		Bundle bundle = new Bundle();
		bundle.putString("param",step);
		bundle.putBoolean("able",able);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}


	/**
	 * 广告按钮展示上报
	 */
	public static void sendReportAdBtnShow(String positon) {
		// The position string uses the generic "data" key, as sendLogEvent and sendReportRole do,
		// so only what tells these messages apart.
		Log.e("111","sendReportAdBtnShow:"+positon);
		Message msg = new Message();
		msg.what = TAG_LOG_ADSHOW;
		Bundle data = new Bundle();
		data.putString("data", positon);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * Both ints go in unchanged under "adId" and "step", and only step is logged.
	 */
	public static void sendReportAd(int adId,int step) {
		Log.e("111","sendReportAd:"+(step));
		Message msg = new Message();
		msg.what = TAG_LOG_AD;
		Bundle data = new Bundle();
		data.putInt("adId", adId);
		data.putInt("step", step);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void adReady(int adId,String type,int level) {
		Log.e("111","adReady:"+(adId)+", "+ type);
		Message msg = new Message();
		msg.what = TAG_LOG_ADREADY;
		Bundle data = new Bundle();
		data.putInt("id", adId);
		// The type string is stored under "only".
		data.putString("only", type);
		data.putInt("level", level);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * The eight ints are copied one-to-one into keys named after the parameters with no checks or
	 * conversion, so isAdd stays an int rather than a boolean.
	 */
	public static void sendReportItem(int level, int itemId, int money,int change,int isAdd, int reason, int moneyType,int moneyCost) {
		Message msg = new Message();
		msg.what = TAG_LOG_ITEM;
		Bundle data = new Bundle();
		data.putInt("level", level);
		data.putInt("itemId", itemId);
		data.putInt("money", money);
		data.putInt("change", change);
		data.putInt("isAdd", isAdd);
		data.putInt("reason", reason);
		data.putInt("moneyType", moneyType);
		data.putInt("moneyCost", moneyCost);

		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * The keys are not put in parameter order: "changePay" is the fifth argument.
	 */
	public static void sendReportMoney(int level, int type, int money,int change,int changePay, int isAdd,int reason) {
		// Bundle values are looked up by key, so the order of the puts has no effect on what a
		// reader gets.
		Message msg = new Message();
		msg.what = TAG_LOG_MONEY;
		Bundle data = new Bundle();
		data.putInt("level", level);
		data.putInt("type", type);
		data.putInt("money", money);
		data.putInt("change", change);
		data.putInt("isAdd", isAdd);
		data.putInt("reason", reason);
		data.putInt("changePay", changePay);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void sendReportLevelup(int level) {
		Log.e("111","sendReportLevelup:"+(level));
		Message msg = new Message();
		msg.what = TAG_LOG_LEVELUP;
		Bundle data = new Bundle();
		data.putInt("level", level);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * The guide id is stored under "id", not "guideId".
	 */
	public static void sendReportGuide(int guideId) {
		Log.e("111","sendReportGuide:"+(guideId));
		Message msg = new Message();
		msg.what = TAG_LOG_GUIDE;
		Bundle data = new Bundle();
		data.putInt("id", guideId);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	public static void sendReportRole(String str) {
		Log.e("111","sendReportRole:"+(str));
		Message msg = new Message();
		msg.what = TAG_LOG_ROLE;
		Bundle data = new Bundle();
		data.putString("data", str);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}



	/**
	 * Builds a message with only what set and no Bundle. getProgress, gotoInstall and
	 * gotoDownLoadApk build the same kind of message inline, adding a log line.
	 */
	private static void sendEmptyMessage(int tag) {
		Message msg = new Message();
		msg.what = tag;
		mHandler.sendMessage(msg);
	}

	public static void getProgress() {
		Log.d("checkUpdateState","checkUpdateState:getProgress");
		Message msg = new Message();
		msg.what = TAG_LOG_GETPROGRESS;
		mHandler.sendMessage(msg);
	}

	public static void gotoInstall() {
		Log.d("checkUpdateState","checkUpdateState:gotoInstall");
		Message msg = new Message();
		msg.what = TAG_LOG_GOTOINSTALL;
		mHandler.sendMessage(msg);
	}

	public static void gotoDownLoadApk() {
		Log.d("checkUpdateState","checkUpdateState:gotoDownLoadApk");
		Message msg = new Message();
		msg.what = TAG_LOG_GOTODOWNLOADAPK;
		mHandler.sendMessage(msg);
	}


	//复制文本到剪贴板，成功返回0，出错返回-1
	public static int copyToClipboard(final String text) {
		// The null case is caught inside the try below. Copying a null activity into context
		// succeeds here, and the NullPointerException comes at runOnUiThread, which the catch
		// turns into -1.
		final Context context = showActivity;
		try {
			Log.d("cocos2dx", "√ " + text);
			Runnable runnable = new Runnable() {
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					// ClipData and setPrimaryClip exist from API level 11, so older systems fall
					// back to the older setText call.
					if (Build.VERSION.SDK_INT >= 11) {
						clipboard.setPrimaryClip(ClipData.newPlainText("Label", text));
					} else {
						clipboard.setText(text);
					}
				}
			};
			// This call only queues the copy to run later on the UI thread, so the 0 below means
			// the work was posted. Anything thrown inside run() happens after this method has
			// returned and never reaches the catch.
			showActivity.runOnUiThread(runnable);
			return 0;
		} catch (Exception e) {
			Log.d("cocos2dx", "copyToClipboard error");
			e.printStackTrace();
			return -1;
		}
	}

	 public static int getNetworkState() {  
	        // The context comes from AppActivity.getContext() rather than from showActivity, so
	        // this method does not read anything set by init.
	        ConnectivityManager connManager = (ConnectivityManager) AppActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
	        if (connManager == null) {  
	            return NETWORN_NONE;  
	        } else {  
	            // 获取网络连接信息  
	        	NetworkInfo info = connManager.getActiveNetworkInfo();
	            // No active network, or one reported as unavailable, gives NETWORN_NONE before
	            // Wi-Fi or mobile is looked at.
	            if (info == null || !info.isAvailable()) {  
	                return NETWORN_NONE;  
	            } else {  
	                // Wi-Fi is checked first, so a Wi-Fi network that is connected or connecting
	                // gives NETWORN_WIFI even when mobile data is also up.
	                NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
	                if (wifiInfo != null) {  
	                    NetworkInfo.State state = wifiInfo.getState();  
	                    if (state != null)  
	                        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {  
	                            return NETWORN_WIFI;  
	                        }  
	                }  
	                // If the mobile NetworkInfo is null, or its state is neither CONNECTED nor
	                // CONNECTING, control falls through to the final NETWORN_NONE even though an
	                // active network exists.
	                NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
	                // 注意一下：  
	                // NetworkInfo 对象为null 可能是没有 对应这个网络类型的信息，不一定是 没有连接  
	                if (networkInfo != null) {  
	                    NetworkInfo.State state = networkInfo.getState();  
	                    String strSubTypeName = networkInfo.getSubtypeName();  
	                    if (state != null)  
	                        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {  
	                            // The switch reads the subtype of the active network from info,
	                            // while strSubTypeName comes from the mobile NetworkInfo. For
	                            // example, an active subtype of NETWORK_TYPE_LTE gives NETWORN_4G,
	                            // and NETWORK_TYPE_HSPA gives NETWORN_3G.
	                            switch (info.getSubtype()) {  
	      
	                            // 如果是2g类型  
	                            case TelephonyManager.NETWORK_TYPE_EDGE:  
	                            case TelephonyManager.NETWORK_TYPE_GPRS:  
	                            case TelephonyManager.NETWORK_TYPE_CDMA:  
	                            case TelephonyManager.NETWORK_TYPE_1xRTT:  
	                            case TelephonyManager.NETWORK_TYPE_IDEN:  
	                                return NETWORN_2G; // 2G  
	      
	                            case TelephonyManager.NETWORK_TYPE_UMTS:  
	                            case TelephonyManager.NETWORK_TYPE_HSDPA:  
	                            case TelephonyManager.NETWORK_TYPE_HSPA:  
	                            case TelephonyManager.NETWORK_TYPE_HSUPA:  
	                            case TelephonyManager.NETWORK_TYPE_EVDO_0:  
	                            case TelephonyManager.NETWORK_TYPE_EVDO_A:  
	                            case TelephonyManager.NETWORK_TYPE_EVDO_B:  
	                            case TelephonyManager.NETWORK_TYPE_EHRPD:  
	                            case TelephonyManager.NETWORK_TYPE_HSPAP:  
	                                return NETWORN_3G; // 3G  
	      
	                            case TelephonyManager.NETWORK_TYPE_LTE:  
	                                return NETWORN_4G;// 4G  
	      
	                            // Unlisted subtypes fall back to a case-insensitive name match. A
	                            // subtype name of "wcdma" gives NETWORN_3G, and any other name
	                            // gives NETWORN_MOBILE.
	                            default:  
	                                // 中国移动 联通 电信 三种3G制式  
	                                if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") || strSubTypeName.equalsIgnoreCase("WCDMA") || strSubTypeName.equalsIgnoreCase("CDMA2000")) {  
	                                    return NETWORN_3G;  
	                                } else {  
	                                    return NETWORN_MOBILE;  
	                                }  
	                            }  
	                        }  
	                }  
	      
	            }  
	        }  
	        // Reached when Wi-Fi is neither connected nor connecting and the mobile network is
	        // missing or not connected.
	        return NETWORN_NONE;}

}
