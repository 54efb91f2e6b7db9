package com.kwai.common.login;

/**
 * A login listener the game registers with KwaiAPIFactory.
 */
public interface ILoginListener {
}
