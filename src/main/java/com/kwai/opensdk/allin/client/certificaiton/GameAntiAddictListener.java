package com.kwai.opensdk.allin.client.certificaiton;

/**
 * The game's anti-addiction listener registered with IKwaiAPI.
 */
public interface GameAntiAddictListener {
}
