/*
 * Builds and checks the signed parameter text for payments. The keys array decides which fields
 * are signed. getSignStringFromMap keeps the non-empty values of those keys and joins them as
 * sorted key=value pairs with '&', and getSignSrcFromPayModel feeds a PayModel into it. sign and
 * check apply SHA512withRSA using Base64 PKCS#8 private keys and X.509 public keys. The other
 * helpers turn callback data, either a query string or a flat JSON object, into maps and report
 * required keys that are empty or carry zero money.
 */
package com.kuaishou.pay;

import android.text.TextUtils;
import android.util.Base64;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.utils.NoneUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtil {

	public static final String KEY_ALGORITHM = "RSA";
	public static final String SIGN_ALGORITHMS = "SHA512WithRSA";

	/**
	 * Serves both as the whitelist for signing and as the required set for checkParams. "sign" is
	 * not in the list, so a signature stored in the map is never part of its own signed text.
	 */
	public static final String[] keys = {
			"app_id", "channel_id", "game_id", "role_id", "role_name", "role_level",
			"server_id", "server_name", "product_id", "product_name", "product_desc",
			"money", "currency_type", "notify_url", "user_ip", "extension",
			"third_party_trade_no"};

	/**
	 * RSA签名
	 * 
	 * @param content
	 *            待签名数据
	 * @param privateKey
	 *            商户私钥
	 * @return 签名值
	 */
	public static String sign(String content, String privateKey) {
		return sign(content, privateKey,"utf-8");
	}

	/**
	 * Decodes privateKey from Base64 as PKCS#8, signs the content bytes in inputCharset and
	 * returns a Base64 signature. Any failure, such as a bad key or an unknown charset, is
	 * rethrown as RuntimeException.
	 */
	public static String sign(String content, String privateKey,
			String inputCharset) {
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey, Base64.DEFAULT));

			KeyFactory keyf = KeyFactory.getInstance(KEY_ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);

			signature.initSign(priKey);
			signature.update(content.getBytes(inputCharset));

			byte[] signed = signature.sign();
			String sign = Base64.encodeToString(signed, Base64.DEFAULT);
			
		    // Base64.DEFAULT wraps its output with newlines, so these are stripped to give a
		    // one-line value.
		    sign = sign.replaceAll("(\r\n|\r|\n|\n\r)", "");
		    return sign;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}


	/**
	 * RSA验签名检查
	 * 
	 * @param content
	 *            待签名数据
	 * @param sign
	 *            签名值
	 * @param publicKey
	 *            分配给开发商公钥
	 * @return 布尔值
	 */
	public static boolean check(String content, String sign, String publicKey) {
		return check(content, sign, publicKey, "utf-8");
	}

	/**
	 * Unlike sign, this method reports every failure (bad key, malformed Base64, unknown charset)
	 * as false, the same result as a signature mismatch.
	 */
	public static boolean check(String content, String sign, String ali_public_key, String charset) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			byte[] encodedKey = Base64.decode(ali_public_key, Base64.DEFAULT);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

			java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);

			signature.initVerify(pubKey);
			signature.update(content.getBytes(charset));

			return signature.verify(Base64.decode(sign, Base64.DEFAULT));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 校验快手支付回调参数列表
	 * 
	 * @param bundle
	 *            回调参数
	 * @return 错误参数名
	 */
	public static String checkParams(Map<String, String> bundle) {
		// Each failing key is appended with a trailing space. A bundle lacking role_name and with
		// money "0" gives "role_name money ", while an empty result means every key passed. A
		// non-numeric money throws NumberFormatException.
		StringBuilder errorStr = new StringBuilder();
		for (String key : keys) {
			String value = bundle.get(key);
			if (TextUtils.isEmpty(value)) {
				errorStr.append(key).append(" ");
			} else if(key.equals("money")) {
				int money = Integer.valueOf(bundle.get(key));
				if(money == 0) {
					errorStr.append(key).append(" ");
				}
			}
		}
		Flog.d("pay", "params lose:" + errorStr.toString());
		return errorStr.toString();
	}
	
	/**
	 * 根据Url获取参数对
	 * 
	 * @param url
	 *            请求参数格式为：a=1&b=2等
	 * @return 解析后的参数对
	 */
	public static Map<String, String> getMapFromUrl(String url) {
		Map<String, String> params = new HashMap<String, String>();
		if (NoneUtil.isValidString(url)) {
			try {
				// The whole string is decoded before splitting. Each pair needs '=' followed by a
				// value, since "a" or "a=" throws ArrayIndexOutOfBoundsException out of this
				// method. Text after a second '=' in a pair is dropped. An input that fails the
				// NoneUtil check returns an empty map.
				String[] paramsKeys = URLDecoder.decode(url, "utf-8").split("&");
				for (String str : paramsKeys) {
					String[] values = str.split("=");
					params.put(values[0], values[1]);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return params;
	}
	
	/**
	 * 获取快手支付签名key1=value1&key2=value2...
	 * 
	 * @param info
	 *            支付信息
	 * @param gameId
	 *            游戏id
	 * @return 签名内容
	 */
	public static String getSignSrcFromPayModel(PayModel info, String gameId) {
		// game_id comes from the caller rather than from the model, and third_party_trade_no is
		// not filled here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", info.getAppID());
		params.put("channel_id", info.getChannel());
		params.put("role_id", info.getRoleId());
		params.put("role_name", info.getRoleName());
		params.put("role_level", info.getRoleLevel());
		params.put("server_id", info.getServerId());
		params.put("server_name", info.getServerName());
		params.put("product_id", info.getProductId());
		params.put("product_name", info.getProductName());
		params.put("product_desc", info.getProductDesc());
		// The +"" conversion turns 600 into "600". A zero price still gives "0", which counts as
		// non-empty and is signed.
		params.put("money", info.getPrice()+"");
		params.put("currency_type", info.getCoinName());
		params.put("notify_url", info.getPayNotifyUrl());
		params.put("user_ip", info.getUserIp());
		params.put("extension", info.getExtension());

		params.put("game_id", gameId);
		// Dropped by getSignStringFromMap, because "sign" is not among keys.
		params.put("sign", info.getSign());
		return getSignStringFromMap(params);
	}

	/**
	 * Map拼接成 中间通过“&”符号连接的key=value形式。和回调报文提取校验签名字符串
	 *
	 * @param paramsReq
	 *            回调参数
	 * @return 签名内容
	 */
	public static String getSignStringFromMap(Map<String, String> paramsReq) {
		List<String> keys_for_sign = Arrays.asList(keys);

		List<String> lis = new ArrayList<String>();

		for (Map.Entry<String, String> entry : paramsReq.entrySet()) {
			String val = entry.getValue();
			// Null or empty values are skipped, so an unset field leaves no "key=" pair in the
			// signed text.
			if (TextUtils.isEmpty(val)) {
				continue;
			}
			if (keys_for_sign.contains(entry.getKey())) {
				lis.add(entry.getKey() + "=" + entry.getValue());
			} else {

				System.out.println("all_" +entry.getKey() + " = " + entry.getValue());
			}
		}
		// HashMap iteration order is not fixed, so the pairs are sorted. With this key list,
		// sorting the whole strings orders them by key: {money=600, app_id=a1} gives
		// "app_id=a1&money=600".
		Collections.sort(lis);
		return TextUtils.join("&", lis);
	}



	/**
	 * Stores each top-level entry in string form: 600 becomes "600", a nested object becomes its
	 * JSON text, and JSON null becomes "null". Malformed JSON prints a stack trace and returns an
	 * empty map.
	 */
	public static Map<String, String> json2Map(String json) {
		final Map<String, String> params = new HashMap<String, String>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
			for(Iterator<String> iter = jsonObject.keys();iter.hasNext();) {
				final String strKey =iter.next();
				try {
					params.put(strKey,String.valueOf(jsonObject.get(strKey)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

}
