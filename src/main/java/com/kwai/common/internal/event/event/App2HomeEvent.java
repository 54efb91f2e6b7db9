package com.kwai.common.internal.event.event;

/**
 * The app moved to the foreground (its first activity started) or to the background (its last
 * activity stopped).
 */
public interface App2HomeEvent {
    void foreground();

    void background();
}
