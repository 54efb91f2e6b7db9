package com.kwai.common.antiaddict;

/**
 * What the game does when anti-addiction ends the session.
 */
public interface AllInAntiAddictDelegate {

    void forceLogout();
}
