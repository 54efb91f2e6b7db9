// Stand-in for the channel SDK's (com.obratix) WeChat entry activity base: WeChat opens the game's entry
// activity with its answer (an error code, and for a sign-in the auth code and state); the activity hands the
// answer to the request that waits for it and closes.
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BaseWXEntryActivity extends Activity {
    public static final String EXTRA_ERR_CODE = "errCode";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_STATE = "state";
    /** WeChat's answer codes. */
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    /** A request that waits for WeChat's answer. */
    public interface ResponseHandler {
        void onResp(int errCode, String code, String state);
    }

    private static ResponseHandler sHandler;

    /** The request that hears WeChat's next answer. */
    public static synchronized void setResponseHandler(ResponseHandler handler) {
        sHandler = handler;
    }

    private static synchronized ResponseHandler takeHandler() {
        ResponseHandler handler = sHandler;
        sHandler = null;
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        finish();
    }

    private void handleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return;
        }
        ResponseHandler handler = takeHandler();
        if (handler != null) {
            handler.onResp(intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL), intent.getStringExtra(EXTRA_CODE),
                    intent.getStringExtra(EXTRA_STATE));
        }
    }
}
