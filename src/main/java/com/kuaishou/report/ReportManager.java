/*
 * Builds string key-value maps for analytics events and passes them to Report.report. Every event
 * except role reports goes through one of the two sendReport overloads, which add the account id
 * and package channel. Those values live in static fields that stay empty strings until init() and
 * setAccountId() are called. Ad reports read level, ad id and channel from ADSKD. Guide reports
 * are filtered against a step list set by setLoadingStep(), and role reports go to
 * AllInSDKClient.reportExtraData instead.
 */
package com.kuaishou.report;

import android.util.Log;

import com.kwai.allin.ad.ADApi;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.HashMap;

import org.cocos2dx.javascript.ADSKD;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class ReportManager {
	public static String TAG = "KSReport";
	public static String accountId = "";
	public static String packageChannel = "";
	/**
	 * Guide step ids that sendReportGuide skips; setLoadingStep fills them from index 0, and
	 * unfilled slots stay 0.
	 */
	public static int[] loadingStep = new int[100];
	/**
	 * When false, sendReportGuide sends nothing.
	 */
	public static boolean reportAble = true;
	
	public static void init() {
		packageChannel = GlobalData.getPublishAppMarket(); ///////////自动获取
	}
	
	/**
	 * Params use '*' between pairs and '-' between key and value: "Score-10*Win" yields Score=10
	 * and Win="", and from "a-b-c" only a=b is kept. Pairs are added after Account_id and
	 * PackageChannel, so a pair with either key overrides it.
	 */
	public static void sendReport(String logName, String params) {
		HashMap<String, String> mapValue = new HashMap<String, String>();

		mapValue.put("Account_id", accountId);
		mapValue.put ("PackageChannel", packageChannel);

		if(!params.isEmpty() ) {
			String[] paramArr = params.split("\\*"); 
			for(int i = 0; i < paramArr.length; i ++ ) {
				String[] paramArr1 = paramArr[i].split("-"); 
				if(paramArr1.length > 1)
				{
					mapValue.put(paramArr1[0], paramArr1[1]);
				}
				else if(paramArr1.length > 0)
				{
					mapValue.put(paramArr1[0], "");
				}
			}
		}
		Report.report(logName, mapValue);
		Log.d(TAG, "sendReport0：" +  logName + ", "+mapValue);
    }
	
	public static void sendReport(String logName, HashMap<String, String> mapValue) {

		// Writes into the caller's map, replacing any value it already held for these two keys.
		mapValue.put("Account_id", accountId);
		mapValue.put ("PackageChannel", packageChannel);

		Report.report(logName, mapValue);
		Log.d(TAG, "sendReport1：" +  logName + ", "+mapValue);
    }
	
	//"AdPath"
	public static void sendReportAd(int step)
	{
		HashMap<String, String> mapValue = new HashMap<String, String>();
		mapValue.put ("PackageChannel", packageChannel);
		mapValue.put ("Level",  ADSKD.AdLevel + "");
		// ADSKD.AdId serves both as the lookup key into AdStr and as the Position value.
		mapValue.put ("AdId", ADSKD.AdStr.get(ADSKD.AdId));
		mapValue.put ("AdProduct",  ADSKD.adChannel + "");
		mapValue.put ("AdType",  2 + "");
		mapValue.put ("AdSouce",  1 + "");
		mapValue.put ("Position", ADSKD.AdId + "");
		mapValue.put ("AdStep", Integer.toString(step)); 
		sendReport("AdPath", mapValue);
	}

	public static void sendReportAd(int position, int step)
	{
		HashMap<String, String> mapValue = new HashMap<String, String>();
		mapValue.put ("PackageChannel", packageChannel);
		mapValue.put ("Level",  ADSKD.AdLevel + "");
		mapValue.put ("AdId", ADSKD.AdStr.get(position));
		mapValue.put ("AdProduct",  ADSKD.adChannel + "");
		mapValue.put ("AdType",  2 + "");
		mapValue.put ("AdSouce",  1 + "");
		mapValue.put ("Position", position + "");
		mapValue.put ("AdStep", Integer.toString(step)); 
		sendReport("AdPath", mapValue);
		
		// Step 60 also sends an AdGain event, whose GainID is the position, and reports the
		// completed reward to the ad API. Step 10 reports the button as shown. Other steps send
		// only AdPath.
		if(step == 60)//奖励成功
		{
			//AdGain
			HashMap<String, String> mapValue1 = new HashMap<String, String>();
			mapValue1.put ("PackageChannel", packageChannel);
			mapValue1.put ("Level",  ADSKD.AdLevel + "");
			mapValue1.put ("AdId", ADSKD.AdStr.get(position));
			mapValue1.put ("AdProduct",  ADSKD.adChannel + "");
			mapValue1.put ("AdType",  2 + "");
			mapValue1.put ("AdSouce",  1 + "");
			mapValue1.put ("Position", position + "");
			mapValue1.put ("GainID", position + "");
			sendReport("AdGain", mapValue1);
			
			ADApi.getApi().reportAdRewardComplete();
		}
		else if(step == 10)//广告开始加载，广告播放按钮可点击（一般指按钮出现）
		{
			ADApi.getApi().reportADButtonShow(3, position+"", "zj666");
		}
	}
	
	public static void sendReportAdBtnShow(String params)
	{
		HashMap<String, String> mapValue = new HashMap<String, String>();

		mapValue.put ("PackageChannel", packageChannel);
		mapValue.put ("Level",  ADSKD.AdLevel + "");
		mapValue.put ("AdId", ADSKD.AdStr.get(ADSKD.AdId));
		mapValue.put ("AdType",  2 + "");
		mapValue.put ("AdSouce",  1 + "");
		mapValue.put ("AdProduct",  ADSKD.adChannel + "");
		mapValue.put ("Position", ADSKD.AdId + "");
		// The step is fixed at 10. Params pairs are applied afterwards, so they can replace any
		// preset key. Segments without '-' are ignored here, unlike in sendReport(String, String).
		mapValue.put ("AdStep", 10 + "");

		if(!params.isEmpty() ) {
			String[] paramArr = params.split("\\*"); 
			for(int i = 0; i < paramArr.length; i ++ ) {
				String[] paramArr1 = paramArr[i].split("-"); 
				if(paramArr1.length > 1)
				{
					mapValue.put(paramArr1[0], paramArr1[1]);
				}
			}
		}
		sendReport("AdPath", mapValue);
	}
	
	//"AdPath"
	public static void sendReportAdLoad(int step, int position)
	{
		HashMap<String, String> mapValue = new HashMap<String, String>();
		mapValue.put ("PackageChannel", packageChannel);
		mapValue.put ("Level",  ADSKD.AdLevel + "");
		mapValue.put ("AdId", ADSKD.AdStr.get(ADSKD.AdId));
		// AdProduct takes the position argument here, while Position takes ADSKD.AdId.
		mapValue.put ("AdProduct",  position + "");
		mapValue.put ("AdType",  2 + "");
		mapValue.put ("AdSouce",  1 + "");
		mapValue.put ("Position", ADSKD.AdId + "");
		mapValue.put ("AdStep", Integer.toString(step)); 
		sendReport("AdPath", mapValue);
	}
	
	public static void setAccountId(String id)
	{
		Log.d(TAG,"aaa " + id);
		accountId = id;
	}
	
	//"Guide"
	public static void setLoadingStep(boolean reportable, String str)
	{
		reportAble = reportable;
		// "101#102#203" sets slots 0 to 2, and slots beyond the new count keep values from earlier
		// calls. A non-numeric entry throws NumberFormatException, and more than 100 entries
		// overrun the array.
		if(!str.isEmpty() ) 
		{
			String[] paramArr = str.split("#"); 
			for(int i = 0; i < paramArr.length; i ++ ) 
			{
				loadingStep[i] = Integer.valueOf(paramArr[i]);
			}
		}
		
		Log.d(TAG,"lll "  + "sss = " + reportable + "," + str);
		
	}	
	
	public static void sendReportGuide(final int curId)
	{
		boolean has = false;
		// Scans all 100 slots. Unused slots hold 0, so a curId of 0 always counts as listed.
		for(int i = 0; i < loadingStep.length; i ++ )
		{
			if(loadingStep[i] == curId)
			{
				has = true;
				break;
			}
		}
		
		Log.d(TAG,"has ggg = " + curId + ", " + has);
		if(!reportAble || has) //调后台发的步骤
			return;
		
		HashMap<String, String> mapValue = new HashMap<String, String>();
		mapValue.put ("GuideId", curId + "");
		mapValue.put ("Level",  100 + "");
		mapValue.put ("Type",  1 + "");
		
		boolean isEnd = false;
		// Only step 203 is marked as the end of the guide.
		if(203 == curId)
		{
			isEnd = true;
		}
		mapValue.put ("isEnd", (isEnd? "1" : "0"));
		sendReport("Guide", mapValue);
		
		// The script side learns of the step only when the report was sent, and the call runs on
		// the GL thread, not the caller's.
		Cocos2dxHelper.runOnGLThread(new Runnable() {

			@Override
			public void run() 
            {
				Cocos2dxJavascriptJavaBridge.evalString("Platform.onReportLoadingStep(" + curId + ")");
            }
        });
    }
	
		//"ItemFlow"
	public static void sendReportItem(int level, int itemId, int nowItem, int changeItem, int isGet, int isAP, int pay, int nowPay)
	{
		HashMap<String, String> mapValue = new HashMap<String, String>();
		mapValue.put ("PackageChannel", packageChannel);
		mapValue.put ("Level",  level + "");
		mapValue.put ("GoodsId", itemId +"");
		mapValue.put ("AfterMoney",  nowItem + "");
		mapValue.put ("ChangeNum",  changeItem + "");
		mapValue.put ("AddOrReduce",  isGet + "");
		// Parameter names differ from the keys: isAP is sent as Reason, pay as MoneyType and
		// nowPay as MoneyCost.
		mapValue.put ("Reason",  isAP + "");
		mapValue.put ("MoneyType", pay + "");
		mapValue.put ("MoneyCost",  nowPay + "");
		sendReport("ItemFLow", mapValue);
    }
	
	//LvUp
	public static void sendReportLevelup(int level)
	{
		HashMap<String, String> mapValue = new HashMap<String, String>();
		mapValue.put ("PackageChannel", packageChannel);
		mapValue.put ("Level", level + "");
		sendReport("LevelUp", mapValue);
		
    }
	
		//"MoneyFLow"
	public static void sendReportMoney(int level, int pay, int nowPay, int changeNum, int isGet,  int isAP, int nowItem)
	{
		HashMap<String, String> mapValue = new HashMap<String, String>();
		mapValue.put ("PackageChannel", packageChannel);
		mapValue.put ("Level",  level + "");
		mapValue.put ("MoneyType",  pay + "");
		mapValue.put ("MoneyLeft",  nowPay + "");
		mapValue.put ("ChangeNum",  changeNum + "");
		mapValue.put ("AddOrReduce",  isGet + "");
		mapValue.put ("Reason",  isAP + "");
		// nowPay is sent as MoneyLeft and nowItem as ChangePay.
		mapValue.put ("ChangePay", nowItem + "");
		sendReport("MoneyFLow", mapValue);
		
    }
	
	public static void sendReportRole(String str)
	{
		// Expects at least five ';'-separated fields, state;serverId;roleName;roleId;roleLevel, or
		// the indexing below throws. For example, "1;7;Hero;42;5" reports CREATE for server 7,
		// role id 42, level 5.
		String[] paramArr = str.split(";"); 
		Log.d(TAG,"sendReportRole = " + str);
		ReportModel extraData = new ReportModel();
		ReportModel.ROLE.STATE state = ReportModel.ROLE.STATE.LOGIN ;
		
		// Codes 0 to 3 map to LOGIN, CREATE, LEVEL and EXIT, and any other number keeps the LOGIN
		// default.
		switch(Integer.valueOf(paramArr[0]))
		{
			case 0:
				state = ReportModel.ROLE.STATE.LOGIN;
				break;
			case 1:
				state = ReportModel.ROLE.STATE.CREATE;
				break;
			case 2:
				state = ReportModel.ROLE.STATE.LEVEL;
				break;
			case 3:
				state = ReportModel.ROLE.STATE.EXIT;
				break;
		}
		extraData.setReportType(state);
		extraData.setServerName("0");
		extraData.setServerId(paramArr[1]);
		extraData.setRoleName(paramArr[2]);
		extraData.setRoleId(paramArr[3]);
		extraData.setRoleLevel(paramArr[4]);//玩家等级。

		// Role fields not carried by the input string are filled with fixed zero, "0" or
		// empty-array values.
		extraData.setRoleSex(ReportModel.ROLE.SEX.UNKNOWN);
		extraData.setRolePower(0L);
		extraData.setFriends(new ReportModel.Friend[]{  });
		extraData.setCoins(new ReportModel.Coin[] {  });
		extraData.setGangId(0L); 
		extraData.setGangName("0");
		extraData.setGangTitle("0");
		extraData.setGangTitleId(0L);
		extraData.setRoleProf("0");
		extraData.setRoleProfId(0L);
		extraData.setRoleProfTitle("0");
		extraData.setRoleProfTitleId(0L);
		AllInSDKClient.reportExtraData(extraData);
    }
}
