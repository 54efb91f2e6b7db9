package com.kwai.common.internal.event;

/**
 * Base of the receivers of KwaiEventCenter: a subclass implements the event interfaces it wants
 * and registers itself.
 */
public abstract class KwaiEventHandler {
    public void register() {
        KwaiEventCenter.getInstance().register(this);
    }

    public void unregister() {
        KwaiEventCenter.getInstance().unregister(this);
    }
}
