package com.kwai.common.mock.user.bean;

/**
 * One platform account bound to the user, as the user info lists it.
 */
public class PlatformAccountBean {
}
