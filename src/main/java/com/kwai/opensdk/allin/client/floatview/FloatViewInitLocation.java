package com.kwai.opensdk.allin.client.floatview;

/**
 * The side of the screen the SDK's float button starts on.
 */
public enum FloatViewInitLocation {
    LEFT,
    RIGHT
}
