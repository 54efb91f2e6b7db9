package com.kwai.opensdk.allin.internal.log;

/**
 * A log the game hands to KwaiAPIFactory.init; the open SDK's lines are passed to it as well.
 */
public interface ILog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void e(String tag, String msg);
}
