package com.kwai.common.user.login.model;

/**
 * The login token of a black-tag (quick phone) login, cached by KwaiUserDispatcher and kept in the
 * preferences.
 */
public class BlackTagLoginToken {
}
