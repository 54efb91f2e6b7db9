/*
 * Receives annotation-check messages and writes each one to the debug log under the check-allin
 * tag.
 */
package com.kwai.opensdk;

import com.kwai.allin.annotation.AnnotationChecker;
import com.kwai.common.internal.log.Flog;

class LogCallback implements AnnotationChecker.CheckListener {
    final AllInSdkClient owner;

    LogCallback(AllInSdkClient client) {
        this.owner = client;
    }

    @Override
    public void onCheck(String content) {
        Flog.d("check-allin", content);
    }
}
