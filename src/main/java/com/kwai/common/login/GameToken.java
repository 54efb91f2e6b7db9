/*
 * Holds a game login credential with flags for tourist, stand-alone, refresh-token and new-user
 * logins, plus optional anti-addiction data. It can be built from a GameLoginBean, from a JSON
 * string, or from explicit values through a chain of constructors that each add one default.
 * toJSON produces the JSON form that the string constructor reads back. Certification, tourist
 * user info, open id, error message and result code are set only through setters. Of these, toJSON
 * writes only the result code, and the parser never reads it back.
 */
package com.kwai.common.login;

import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.CertificationInfo;
import com.kwai.common.mock.login.bean.GameLoginBean;

import org.json.JSONObject;

public class GameToken {

	private static final String KEY_GAME_ID = "game_id";
	private static final String KEY_GAME_TOKEN = "game_token";
	private static final String KEY_TOKEN_SIGN = "token_sign";
	private static final String KEY_TOURIST = "tourist";
	private static final String KEY_STANDALONE = "standalone";
	private static final String KEY_NEW_USER = "new_user";
	private static final String KEY_LOGIN_TYPE_BY_REFRESH_TOKEN = "loginByRefreshToken";
	private static final String KEY_LOGIN_SCOPE = "loginScope";
    private static final String KEY_ADDICTION_INFO = "addictionInfo";
	private static final String KEY_TOURIST_WITH_ACCOUNT = "tourist_with_account";

    private String gameId;
	private String gameToken;
	private String tokenSign;
	private boolean isNewUser = false;
	// 是否游客模式
	private boolean isTourist;
	// 是否单机模式
	private boolean isStandAlone;
	private boolean loginByRefreshToken;
	// 游客微授权登录
	private boolean isTouristWithAccount;

    private String scope;
    private KwaiTouristsUserInfo touristsUserInfo;
    private CertificationInfo certificationInfo;
	private AddictionInfo addictionInfo;

    /**
     * openId and errorMsg start as empty strings rather than null, and neither is serialized.
     */
    private String openId = "";
	private String errorMsg = "";
	private int resultCode;

    private static final String TAG = "GameToken";

	/**
	 * Copies the bean's ids and converts its addiction block field by field. The bean must carry a
	 * non-null addiction block and remind way, because both are dereferenced without checks.
	 */
	public GameToken(GameLoginBean response, boolean isTourist, boolean isStandAlone, boolean isLoginByRefreshToken) {
        this.gameId = response.getGame_id();
        this.gameToken = response.getGame_token();
        this.tokenSign = response.getToken_sign();
        this.isTourist = isTourist;
        this.isStandAlone = isStandAlone;
        this.loginByRefreshToken = isLoginByRefreshToken;
        GameLoginBean.AddictionBean addictionBean = response.getAddiction();
        AddictionInfo addictionInfo = new AddictionInfo();
        addictionInfo.setAnonymous(addictionBean.isAnonymous());
        addictionInfo.setCanClose(addictionBean.isCanClose());
		addictionInfo.setGameTimeLeft(addictionBean.getGameTimeLeft());
        addictionInfo.setInterval(addictionBean.getInterval());
        addictionInfo.setMessage(addictionBean.getMessage());
        addictionInfo.setRemindStatus(addictionBean.getRemind_status());
        addictionInfo.setRemindWay(addictionBean.getRemind_way().getType());
        addictionInfo.setStatus(addictionBean.getStatus());
        this.addictionInfo = addictionInfo;
        this.isNewUser = response.isNew_user();
    }

	public GameToken(String gameToken) {
		try {
			// Each id-like key is read in snake_case first and falls back to camelCase when empty,
			// so both spellings parse. Missing keys yield empty strings and false.
			JSONObject jsonObject = new JSONObject(gameToken);
			String gameId = jsonObject.optString(KEY_GAME_ID);
			if (TextUtils.isEmpty(gameId)) {
				gameId = jsonObject.optString("gameId");
			}
			this.gameId = gameId;
			String gameToken0 = jsonObject.optString(KEY_GAME_TOKEN);
			if (TextUtils.isEmpty(gameToken0)) {
				gameToken0 = jsonObject.optString("gameToken");
			}
			this.gameToken = gameToken0;
			this.tokenSign = jsonObject.optString(KEY_TOKEN_SIGN);
			if (TextUtils.isEmpty(tokenSign)) {
				tokenSign = jsonObject.optString("tokenSign");
			}
			this.isTourist = jsonObject.optBoolean(KEY_TOURIST);
			this.isStandAlone = jsonObject.optBoolean(KEY_STANDALONE);
			this.isNewUser = jsonObject.optBoolean(KEY_NEW_USER);
			this.loginByRefreshToken = jsonObject.optBoolean(KEY_LOGIN_TYPE_BY_REFRESH_TOKEN);
			this.scope = jsonObject.optString(KEY_LOGIN_SCOPE);
			// An addictionInfo value that is present but not an object makes getJSONObject throw,
			// which skips the remaining fields, including the tourist-with-account flag.
			if (jsonObject.has(KEY_ADDICTION_INFO)) {
				JSONObject addiction = jsonObject.getJSONObject(KEY_ADDICTION_INFO);
				if (addiction != null) {
					this.addictionInfo = AddictionInfo.toAddictionInfo(addiction);
				}
			}
			this.isTouristWithAccount = jsonObject.optBoolean(KEY_TOURIST_WITH_ACCOUNT, false);
		} catch (Exception e) {
			Log.e(TAG, "GameToken parse " + e.getMessage());
		}
	}

	/**
	 * Each shorter constructor delegates to the next, passing false for refresh-token and new-user
	 * and null for addiction info.
	 */
	public GameToken(String gameId, String gameToken, String tokenSign, boolean isTourist, boolean isStandAlone) {
		this(gameId, gameToken, tokenSign, isTourist, isStandAlone, false);
	}

	public GameToken(String gameId, String gameToken, String tokenSign, boolean isTourist, boolean isStandAlone,
			boolean loginByRefreshToken) {
		this(gameId, gameToken, tokenSign, isTourist, isStandAlone, loginByRefreshToken, false);
	}

	public GameToken(String gameId, String gameToken, String tokenSign, boolean isTourist, boolean isStandAlone,
			boolean loginByRefreshToken, boolean isNewUser) {
		this(gameId, gameToken, tokenSign, isTourist, isStandAlone,
				loginByRefreshToken, isNewUser, null);
	}

	public GameToken(String gameId, String gameToken, String tokenSign, boolean isTourist, boolean isStandAlone,
			boolean loginByRefreshToken, boolean isNewUser, AddictionInfo addictionInfo) {
		this.gameId = gameId;
		this.gameToken = gameToken;
		this.tokenSign = tokenSign;
		this.isTourist = isTourist;
		this.isStandAlone = isStandAlone;
		this.loginByRefreshToken = loginByRefreshToken;
		this.addictionInfo = addictionInfo;
		this.isNewUser = isNewUser;
	}


	/**
	 * After a successful account bind, the tourist and stand-alone flags are cleared and every
	 * other field is kept.
	 */
	public void bindSuccess() {
		this.isTourist = false;
		this.isStandAlone = false;
	}

	public AddictionInfo getAddictionInfo() {
		return addictionInfo;
	}

	public CertificationInfo getCertificationInfo() {
		return certificationInfo;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameToken() {
		return gameToken;
	}

	public String getOpenId() {
		return openId;
	}

	public int getResultCode() {
		return resultCode;
	}

    public String getScope() {
        return scope;
    }

    public String getTokenSign() {
		return tokenSign;
	}

	public KwaiTouristsUserInfo getTouristsUserInfo() {
		return touristsUserInfo;
	}

	public boolean isLoginByRefreshToken() {
		return loginByRefreshToken;
	}

	public boolean isNewUser() {
		return isNewUser;
	}

	public boolean isStandAlone() {
		return this.isStandAlone;
	}

	public boolean isTourist() {
		return isTourist;
	}

	public boolean isTouristWithAccount() {
		return isTouristWithAccount;
	}

	public void setAddictionInfo(AddictionInfo addictionInfo) {
		this.addictionInfo = addictionInfo;
	}

	public void setCertificationInfo(CertificationInfo certificationInfo) {
		this.certificationInfo = certificationInfo;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameToken(String gameToken) {
		this.gameToken = gameToken;
	}

	public void setLoginByRefreshToken(boolean loginByRefreshToken) {
		this.loginByRefreshToken = loginByRefreshToken;
	}

	public void setNewUser(boolean newUser) {
		isNewUser = newUser;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setStandAlone(boolean isStandAlone) {
		this.isStandAlone = isStandAlone;
	}

	public void setTokenSign(String tokenSign) {
		this.tokenSign = tokenSign;
	}

	public void setTourist(boolean isTourist) {
		this.isTourist = isTourist;
	}

	public void setTouristWithAccount(boolean touristWithAccount) {
		isTouristWithAccount = touristWithAccount;
	}

	public void setTouristsUserInfo(KwaiTouristsUserInfo touristsUserInfo) {
		this.touristsUserInfo = touristsUserInfo;
	}

	/**
	 * Only snake_case keys are written, so the string constructor finds them on its first lookup.
	 * A null scope drops its key, because JSONObject.put with a null value removes the mapping.
	 */
	public String toJSON() {

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(KEY_GAME_ID, this.gameId);
			jsonObject.put(KEY_GAME_TOKEN, this.gameToken);
			jsonObject.put(KEY_TOKEN_SIGN, this.tokenSign);
			jsonObject.put(KEY_TOURIST, this.isTourist);
			jsonObject.put(KEY_LOGIN_TYPE_BY_REFRESH_TOKEN, this.loginByRefreshToken);
			jsonObject.put(KEY_STANDALONE, this.isStandAlone);
			jsonObject.put(KEY_LOGIN_SCOPE, this.scope);
			jsonObject.put(KEY_NEW_USER, this.isNewUser);
			// Addiction info is nested as an object under the same key the string constructor
			// checks, which keeps the round trip intact.
			if (this.addictionInfo != null) {
				jsonObject.put(KEY_ADDICTION_INFO, this.addictionInfo.toJSONObject());
			}
			jsonObject.put(KEY_TOURIST_WITH_ACCOUNT, this.isTouristWithAccount);
			jsonObject.put("result", this.getResultCode());
			return jsonObject.toString();
		} catch (Exception e) {
			Log.e(TAG, " toJson error " + e.getMessage());
		}
		// Any serialization failure yields an empty string instead of an exception;
		// GameLoginResponse only calls this for a non-null token.
		return "";
	}

}
