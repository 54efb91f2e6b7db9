/*
 * Runs as a TaskDespatchManager task on its worker thread when the main process starts. It makes
 * one blocking GET keyed by the app id, parses the JSON answer, and stores the data object only
 * when the answer reports success.
 */
package com.kwai.common.ab;

import android.text.TextUtils;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.utils.DataUtil;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Fetches the A/B test values when the main process starts (answer {"result":1,"data":{...}}) and
 * hands them to ABConfigClient; a failure keeps the values it has.
 */
public class ABConfigTask extends TaskDespatchManager.Task {
    private static final String TAG = "ABConfigTask";
    private static final ABConfigTask sInstance = new ABConfigTask();

    public static ABConfigTask getInstance() {
        return sInstance;
    }

    @Override
    public void onAppStartMainProcess() {
        // Without an app id there is no query to make, so the cached values stay as they are.
        if (TextUtils.isEmpty(DataUtil.getAppId())) {
            return;
        }
        Request request = OkHttpManager.getDefaultRequestBuild().get()
                .url(KwaiGameConstant.getABUrl() + "app_id=" + DataUtil.getAppId()).build();
        // try-with-resources closes the response and its body on every path, including a JSON
        // parse failure.
        try (Response response = OkHttpManager.getOkHttpClient(null).newCall(request).execute()) {
            // A non-2xx answer becomes an empty body. That parses as an empty object whose result
            // reads as 0, so it lands in the failure branch.
            String body = response.isSuccessful() ? response.body().string() : "";
            JSONObject object = TextUtils.isEmpty(body) ? new JSONObject() : new JSONObject(body);
            // Both checks are needed: result 1 with data missing or not an object, for example
            // "data":[], is still treated as a failure.
            if (object.optInt("result") == 1 && object.optJSONObject("data") != null) {
                ABConfigClient.getInstance().update(object.getJSONObject("data"));
                Flog.d(TAG, "ab config " + object.getJSONObject("data"));
            } else {
                Flog.e(TAG, "ab config fail " + response.code() + " " + body);
            }
        } catch (Exception e) {
            // A network error or malformed JSON is logged and leaves ABConfigClient unchanged.
            Flog.e(TAG, "ab config fail " + e.getMessage());
        }
    }
}
