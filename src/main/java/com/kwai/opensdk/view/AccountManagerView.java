/*
 * Built from a layout at construction, the screen wires an unbind button and a close button.
 * Unbind posts the account to the server on a background thread, then returns to the UI thread to
 * update the screen and report. Every report passes through answer, whose mAnswered flag lets only
 * one final report reach the router. A refusal sends a non-final report and leaves the screen
 * open, so the player can retry or close.
 */
package com.kwai.opensdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ResUtil;
import com.kwai.common.utils.ThreadUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The account manager screen (KwaiRouterCatalog.VIEW_ACCOUNT_MANAGER) for the account the caller's
 * "game_id" and "game_token" name: the player may unbind the account's login channel on the server.
 * The router's caller gets {action, errorCode, message, channel}: errorCode 1020 when the channel was
 * unbound, the server's code when it refused, 0 when the player closed the screen.
 */
public class AccountManagerView extends FrameView {
    private static final String TAG = "AccountManagerView";
    public static final int CODE_UNBIND_SUCCESS = 1020;
    public static final int CODE_CLOSE = 0;

    private final View mView;
    private final TextView mMessageTv;
    private final View mUnbindBtn;
    private final String mGameId;
    private final String mGameToken;
    /**
     * Set once a final report has gone out; any report after that is dropped.
     */
    private boolean mAnswered;

    public AccountManagerView(Activity act, Bundle params) {
        super(act, params);
        // params must not be null. game_id is also shown as the account text.
        mGameId = params.getString("game_id");
        mGameToken = params.getString("game_token");
        // Views are looked up by resource name. The layout must contain tv_account, tv_message,
        // tv_unbind and iv_close, otherwise findViewById returns null and the calls on it throw.
        mView = LayoutInflater.from(act).inflate(ResUtil.getLayout(act, "kwai_account_manager_view"), null);
        ((TextView) mView.findViewById(ResUtil.getId(act, "tv_account"))).setText(mGameId);
        mMessageTv = (TextView) mView.findViewById(ResUtil.getId(act, "tv_message"));
        mUnbindBtn = mView.findViewById(ResUtil.getId(act, "tv_unbind"));
        mUnbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbind();
            }
        });
        mView.findViewById(ResUtil.getId(act, "iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onBackPressed() {
        // Closing sends the final CODE_CLOSE report before finishing. If a successful unbind
        // already answered, mAnswered drops this report.
        answer(CODE_CLOSE, "closed", "", true);
        finish();
    }

    private void unbind() {
        // Disabling the button keeps a double tap from sending two requests. It is enabled again
        // on the UI thread once the reply is handled.
        mUnbindBtn.setEnabled(false);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("game_id", mGameId);
                params.put("game_token", mGameToken);
                String body = NetworkUtil.postFormJSON(KwaiGameConstant.getUserHost() + "account/unbind", params, null);
                // -1 stays as the code when the body is null or empty, when it fails to parse, or
                // when it has no result field (optInt default). The message and channel are then
                // empty.
                int result = -1;
                String message = "";
                String channel = "";
                try {
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject object = new JSONObject(body);
                        result = object.optInt("result", -1);
                        message = object.optString("error_msg");
                        channel = object.optString("channel");
                    }
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
                final int code = result;
                final String msg = message;
                final String bound = channel;
                // Views are touched only on the UI thread, through FrameView's runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUnbindBtn.setEnabled(true);
                        // For example, {"result":1,"channel":"qq"} sends a final 1020 "success"
                        // "qq" and closes. {"result":5,"error_msg":"x"} shows x and sends a
                        // non-final report with code 5.
                        if (code == 1) {
                            answer(CODE_UNBIND_SUCCESS, "success", bound, true);
                            finish();
                        } else {
                            mMessageTv.setText(msg);
                            // A refusal keeps the screen open, so a later unbind or close answers too.
                            answer(code, msg, bound, false);
                        }
                    }
                });
            }
        });
    }

    private void answer(int errorCode, String message, String channel, boolean last) {
        if (mAnswered) {
            return;
        }
        // A non-final report leaves the flag false, so later reports still go through.
        mAnswered = last;
        JSONObject data = new JSONObject();
        try {
            data.put("action", "unbind");
            data.put("errorCode", errorCode);
            data.put("message", message);
            data.put("channel", channel);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
        // Final reports use callback; non-final ones use callbackUnRemove, so the router entry can
        // still receive the later final report.
        if (last) {
            KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_ACCOUNT_MANAGER).callback(data.toString());
        } else {
            KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_ACCOUNT_MANAGER).callbackUnRemove(data.toString());
        }
    }
}
