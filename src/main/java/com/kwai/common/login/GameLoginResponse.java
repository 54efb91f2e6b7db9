/*
 * Carries the outcome of a game login across an Intent. fromBundle restores the error fields
 * through the parent, a GameToken from its JSON string, the switch-account flag and a
 * CertificationInfo, and toIntent writes the same keys back. Certification is parsed before the
 * token so the token can share that object. Channel, service token, OAuth code and extras exist
 * only in memory and never enter the Bundle.
 */
package com.kwai.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.antiaddict.CertificationInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameLoginResponse extends Response {
	public static final String GAME_LOGIN_RESPONSE_GAME_TOKEN = "game_token";
	public static final String GAME_IS_SWITCH_ACCOUNT = "switch_account";
	public static final String GAME_CERTIFICATION_INFO = "certification";

	private GameToken gameToken;
	private boolean isSwitchAccount;
	private String mChannel = "";
	private String mServiceToken = "";
	private String mOAuthCode = "";
	/**
	 * This is a raw Map that starts empty, but setExtras can replace it with any value, including
	 * null.
	 */
	private Map mExtras = new HashMap();
	private CertificationInfo certificationInfo;

	public GameLoginResponse() {
		this.certificationInfo = new CertificationInfo();
	}

	public GameLoginResponse(Bundle bundle) {
		this.certificationInfo = new CertificationInfo();
		fromBundle(bundle);
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		String gameTokenJsonStr = bundle.getString(GAME_LOGIN_RESPONSE_GAME_TOKEN);
		this.isSwitchAccount = bundle.getBoolean(GAME_IS_SWITCH_ACCOUNT);

		String certification = bundle.getString(GAME_CERTIFICATION_INFO);
		if (!TextUtils.isEmpty(certification)) {
			try {
				// A malformed certification string is ignored, which leaves the empty
				// CertificationInfo created in the constructor in place.
				this.certificationInfo = CertificationInfo.toCertificationInfo(new JSONObject(certification));
			} catch (Exception e) {
			}
		}

		// With no token string, gameToken stays null, and toIntent then also skips the
		// certification key.
		if (!TextUtils.isEmpty(gameTokenJsonStr)) {
			this.gameToken = new GameToken(gameTokenJsonStr);
			gameToken.setCertificationInfo(this.certificationInfo);
		}

	}

	public CertificationInfo getCertificationInfo() {
		return this.certificationInfo;
	}


	/**
	 * Returns an empty string rather than null when either the info or its message is missing.
	 */
	public String getCertificationMsg() {
		if (this.certificationInfo != null) {
			return TextUtils.isEmpty(this.certificationInfo.getCertificateMessage()) ? "" : this.certificationInfo.getCertificateMessage();
		}
		return "";
	}

	public String getChannel() {
		return this.mChannel;
	}

	public Map getExtras() {
		return this.mExtras;
	}

	public GameToken getGameToken() {
		return this.gameToken;
	}

	public String getOAuthCode() {
		return this.mOAuthCode;
	}

	public String getServiceToken() {
		return this.mServiceToken;
	}

	/**
	 * True only when the certification asks for a reminder that cannot be closed; a null info
	 * gives false.
	 */
	public boolean isForceCertification() {
		if (this.certificationInfo != null) {
			if (this.certificationInfo.isRemind() && !this.certificationInfo.isCanClose()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * An error code of 1 means success, the same value LiveTokenManger treats as success.
	 */
	public boolean isSuccess() {
		return getErrorCode() == 1;
	}

	public boolean isSwitchAccount() {
		return isSwitchAccount;
	}

	public void setCertificationInfo(CertificationInfo certificationInfo) {
		this.certificationInfo = certificationInfo;
	}

	public void setChannel(String channel) {
		this.mChannel = channel;
	}

	public void setExtras(Map extras) {
		this.mExtras = extras;
	}

	public void setGameToken(GameToken gameToken) {
		this.gameToken = gameToken;
	}

	public void setOAuthCode(String code) {
		this.mOAuthCode = code;
	}


	public void setServiceToken(String token) {
		this.mServiceToken = token;
	}

	public void setSwitchAccount(boolean isSwitchAccount) {
		this.isSwitchAccount = isSwitchAccount;
	}


	public void toIntent(Intent intent) {
		intent.putExtra("kwai_command", getCommand());
		Bundle bundle = new Bundle();
		bundle.putInt("kwai_response_error_code", getErrorCode());
		bundle.putString("kwai_response_error_msg", getErrorMsg());
		if (gameToken != null) {
			bundle.putString(GAME_LOGIN_RESPONSE_GAME_TOKEN, gameToken.toJSON());
		}
		bundle.putBoolean(GAME_IS_SWITCH_ACCOUNT, isSwitchAccount);
		// Certification is read from the token, not from this object's own field, so a value set
		// only through setCertificationInfo is not sent.
		if (gameToken != null && gameToken.getCertificationInfo() != null) {
			bundle.putString(GAME_CERTIFICATION_INFO, CertificationInfo.toJson(this.gameToken.getCertificationInfo()));
		}
		intent.putExtras(bundle);
	}


}
