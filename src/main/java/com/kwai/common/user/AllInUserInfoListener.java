package com.kwai.common.user;

public interface AllInUserInfoListener {

    void onResult(User user);
}
