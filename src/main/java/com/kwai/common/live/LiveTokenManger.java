/*
 * Fetches a live-streaming token for a game account with a blocking HTTP GET and packs the outcome
 * into a LiveInfo, never throwing to the caller. Input and connectivity checks run first and
 * return early with negative local codes. Otherwise the server's JSON "result" is copied in, and
 * the user and certificate fields are filled only when it equals 1. One shared instance is reached
 * through getInstance.
 */
package com.kwai.common.live;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.opensdk.allin.CommonConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttpRequest;
import com.kwai.common.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveTokenManger {

	private static final String TAG = "LiveTokenManger";

	/**
	 * The JVM initialises this holder on the first getInstance call, so creation is lazy and
	 * thread-safe without explicit locking.
	 */
	private static class LiveTokenMangerHolder {
		private static LiveTokenManger INSTANCE = new LiveTokenManger();
	}

	private LiveTokenManger() {
	}

	public static LiveTokenManger getInstance() {
		return LiveTokenMangerHolder.INSTANCE;
	}


	/**
	 * Result codes are -1001 when any id or token is empty, -1000 when no network type is
	 * reported, and -10002 when the body is empty or parsing throws. Otherwise the server's value
	 * is used, or 0 if that field is absent. isLive picks the broadcast endpoint; false picks the
	 * viewer endpoint.
	 */
	public LiveInfo getLiveToken(Context context, String appId, String gameId, String gameToken, boolean isLive) {
		LiveInfo liveInfo = new LiveInfo();
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
			liveInfo.setResultCode(-1001);
			return liveInfo;
		}

		if (TextUtils.isEmpty(NetworkUtil.getNetWorkType(context))) {
			liveInfo.setResultCode(-1000);
			return liveInfo;
		}

		String url;
		if (isLive) {
			url = CommonConstant.getLoginHost() + "/game/live/token";
		} else {
			url = CommonConstant.getLoginHost() + "/game/watch-live/token";
		}

		Map<String, String> params = new HashMap<>(3);
		params.put("app_id", appId);
		params.put("game_id", gameId);
		params.put("game_token", gameToken);

		// The call returns the response body directly, so it blocks the calling thread until the
		// request finishes.
		String jsonString = NetworkUtil.get(url, params, new KwaiHttpRequest().getDefaultHeaders());
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				int error = jsonObject.optInt("result", 0);
				String errorMsg = jsonObject.optString("error_msg");
				liveInfo.setResultCode(error);
				liveInfo.setErrorMsg(errorMsg);
				if (error == 1) {
					String uid = jsonObject.optString("uid");
					String serviceToken = jsonObject.optString("service_token");
					String ssecurity = jsonObject.optString("ssecurity");
					String userIcon = jsonObject.optString("user_head");
					String userGender = jsonObject.optString("user_gender");
					String userName = jsonObject.optString("user_name");
					boolean isLiveCertificate = jsonObject.optBoolean("live_certificate", false);
					String certificateUrl = jsonObject.optString("certificate_url", "");
					String certificateSid = jsonObject.optString("certificate_sid", "");
					String certificateToken = jsonObject.optString("certificate_token", "");
					String certificateKpn = jsonObject.optString("certificate_kpn", "");

					liveInfo.setUserId(uid);
					liveInfo.setServiceToken(serviceToken);
					liveInfo.setSsecurity(ssecurity);
					liveInfo.setUserIcon(userIcon);
					liveInfo.setUserGender(userGender);
					liveInfo.setUserName(userName);
					liveInfo.setLiveCertificate(isLiveCertificate);
					liveInfo.setCertificateUrl(certificateUrl);
					liveInfo.setCertificateSid(certificateSid);
					liveInfo.setCertificateToken(certificateToken);
					liveInfo.setCertificateKpn(certificateKpn);
				}
				// A parsed body returns here even when result is not 1, so only an empty or
				// unparsable body reaches the -10002 fallback.
				return liveInfo;
			} catch (Throwable e) {
				Flog.e(TAG, " verificationGameToken " + e.toString());
			}
		}

		liveInfo.setResultCode(-10002);
		return liveInfo;
	}

}
