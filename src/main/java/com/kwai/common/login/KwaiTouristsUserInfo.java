package com.kwai.common.login;

/**
 * The tourist account's info carried by a GameToken.
 */
public class KwaiTouristsUserInfo {
}
