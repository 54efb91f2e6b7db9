/*
 * Reports the result of community initialisation: success carries nothing, failure carries a
 * message text.
 */
package com.kwai.allin.sdk.communitywrapper.listener;

public interface KwaiGameCommunityInitListener {
    void initFailed(String message);

    void initSuccess();
}
