package com.kwai.middleware.azeroth.network;

/**
 * The params added to Azeroth's API requests; the base form adds none of its own.
 */
public class BaseApiParams {
}
