package com.kwai.opensdk.kwaigame.client.feedback;

/**
 * Hears whether the user has unread replies to his feedback (UserFeedBackStatusTask polls for them).
 */
public interface AllInFeedBackListener {
    void onNewReplyChange(boolean hasNewReply);
}
