package com.kwai.common.internal.event.event;

/**
 * The user logged off.
 */
public interface LogoutEvent {
    void logout();
}
