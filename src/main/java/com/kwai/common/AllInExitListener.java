package com.kwai.common;

/**
 * 退出游戏回调, code 4001 表示退出
 */
public interface AllInExitListener {
    void onExit(int code);
}
