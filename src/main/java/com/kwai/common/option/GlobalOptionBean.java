package com.kwai.common.option;

/**
 * The global options of a game (the server's options answer), as fetched for another game of the
 * same host (MultiGame).
 */
public class GlobalOptionBean {
    private int result;

    public boolean isSuccess() {
        return result == 1;
    }
}
