package com.kwai.common.internal.web.model;

/**
 * A share entry the user picked in a game web view: the share point (AllInWebViewConfig.shareValue)
 * and the page it was picked on.
 */
public class AllInWebViewShareOption {
    public int shareValue;
    public String url;

    public AllInWebViewShareOption(int shareValue, String url) {
        this.shareValue = shareValue;
        this.url = url;
    }
}
