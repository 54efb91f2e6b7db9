package com.kwai.opensdk.kwaigame.client.feedback.bridge;

import com.kwai.common.internal.web.bridge.CustomServiceIMBridge;

/**
 * The customer-service bridge the client registers for its pages: the "CustomServiceIM" command,
 * which opens the customer-service chat page with the account's tokens (CustomServiceIMBridge).
 */
public class CustomServiceBridge extends CustomServiceIMBridge {
}
