package com.kwai.common.internal.event.event;

/**
 * The game reported a consumption of the given amount.
 */
public interface GamePurchaseEvent {
    void gameConsumption(double amount);
}
