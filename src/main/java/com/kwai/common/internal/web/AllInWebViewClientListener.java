/*
 * Callbacks an AllInWebViewClient makes to its listener: deciding whether to deny a URL, load
 * start and finish, and a picked share option.
 */
package com.kwai.common.internal.web;

import com.kwai.common.internal.web.model.AllInWebViewShareOption;

public interface AllInWebViewClientListener {
    boolean shouldDenyRequest(AllInWebViewClient webViewClient, String url);

    void didStartLoad(AllInWebViewClient webViewClient);

    void didFinishLoad(AllInWebViewClient webViewClient);

    void didClickWebViewShareOption(AllInWebViewClient webViewClient, AllInWebViewShareOption shareOption);
}
