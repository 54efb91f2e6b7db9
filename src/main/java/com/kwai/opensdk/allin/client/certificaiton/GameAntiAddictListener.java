package com.kwai.opensdk.allin.client.certificaiton;

import com.kwai.common.antiaddict.AllInRealNameListener;

/**
 * The game's anti-addiction listener registered with IKwaiAPI.
 */
public interface GameAntiAddictListener extends AllInRealNameListener {
}
