/*
 * Builds the certification form from the router's Bundle and wires submit and close. Submit checks
 * the fields, posts them from a worker thread, then handles the reply on the UI thread. Every way
 * out ends in answer, which sends the router callback at most once.
 */
package com.kwai.opensdk.kwaigame.client.certification;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
 * The real-name certification screen (KwaiRouterCatalog.VIEW_CERTIFICATION). The user enters his name
 * and ID number; they are sent with the account's game id and token to the server. The router's
 * caller gets {"code": 1} on success, {"code": -1} when the user closes the screen; a refusal from the
 * server is shown and the screen stays. The caller's "message" (why certification is asked) is shown
 * first.
 */
public class UserCertificationView extends FrameView {
    private static final String TAG = "UserCertificationView";
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_CLOSE = -1;

    private final View mView;
    private final EditText mNameEt;
    private final EditText mIdNumberEt;
    private final TextView mMessageTv;
    private final View mSubmitBtn;
    private final String mAppId;
    private final String mGameId;
    private final String mGameToken;
    private final int mType;
    /**
     * Set by the first answer and never cleared, so later answers are dropped and the router
     * caller gets exactly one result.
     */
    private boolean mAnswered;

    public UserCertificationView(Activity act, Bundle params) {
        super(act, params);
        // Missing Bundle keys leave these fields null.
        mAppId = params.getString("extra_appid");
        mGameId = params.getString("extra_game_id");
        mGameToken = params.getString("extra_game_token");
        // getInt gives 0 when "type" is absent; the value is sent as its decimal string.
        mType = params.getInt("type");
        mView = LayoutInflater.from(act).inflate(ResUtil.getLayout(act, "kwai_user_certification_view"), null);
        mNameEt = (EditText) mView.findViewById(ResUtil.getId(act, "et_name"));
        mIdNumberEt = (EditText) mView.findViewById(ResUtil.getId(act, "et_id_number"));
        mMessageTv = (TextView) mView.findViewById(ResUtil.getId(act, "tv_message"));
        mSubmitBtn = mView.findViewById(ResUtil.getId(act, "tv_submit"));
        // Without a non-empty message, tv_message keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(params.getString("message"))) {
            mMessageTv.setText(params.getString("message"));
        }
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mView.findViewById(ResUtil.getId(act, "iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon takes the same path as the back key and answers CODE_CLOSE.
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
        // The answer goes out before finish, so the caller hears {"code":-1,"message":"closed"} as
        // the screen closes.
        answer(CODE_CLOSE, "closed");
        finish();
    }

    private void submit() {
        final String name = mNameEt.getText().toString().trim();
        final String idNumber = mIdNumberEt.getText().toString().trim();
        // Both fields are trimmed first, so a name of only spaces counts as empty and no request
        // is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            mMessageTv.setText(ResUtil.getString(getActivity(), "kwai_certification_empty"));
            return;
        }
        // The button stays disabled until the reply is handled on the UI thread, so this screen
        // has only one request in flight at a time.
        mSubmitBtn.setEnabled(false);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", mAppId);
                params.put("game_id", mGameId);
                params.put("game_token", mGameToken);
                params.put("type", String.valueOf(mType));
                params.put("name", name);
                params.put("id_number", idNumber);
                // Runs on a ThreadUtil worker, and the form goes to the user host's
                // "certification" path.
                String body = NetworkUtil.postFormJSON(KwaiGameConstant.getUserHost() + "certification", params, null);
                // An empty body or unparsable JSON leaves result -1 and message empty, which ends
                // in the generic failure text.
                int result = -1;
                String message = "";
                try {
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject object = new JSONObject(body);
                        result = object.optInt("result", -1);
                        message = object.optString("error_msg");
                    }
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
                final int code = result;
                final String msg = message;
                // Views are touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSubmitBtn.setEnabled(true);
                        // Example: {"result":1} answers success and closes.
                        // {"result":0,"error_msg":"x"} shows x. {"result":0} shows
                        // kwai_certification_failed, because optString gives "" for a missing key.
                        if (code == CODE_SUCCESS) {
                            answer(CODE_SUCCESS, "success");
                            finish();
                        } else if (TextUtils.isEmpty(msg)) {
                            mMessageTv.setText(ResUtil.getString(getActivity(), "kwai_certification_failed"));
                        } else {
                            mMessageTv.setText(msg);
                        }
                    }
                });
            }
        });
    }

    private void answer(int code, String message) {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            data.put("message", message);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
        // The JSON string goes to the callback registered under VIEW_CERTIFICATION, e.g.
        // {"code":1,"message":"success"}.
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_CERTIFICATION).callback(data.toString());
    }
}
