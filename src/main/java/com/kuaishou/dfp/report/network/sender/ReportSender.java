package com.kuaishou.dfp.report.network.sender;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.kuaishou.dfp.base.store.DfpSession;
import com.kuaishou.dfp.base.util.AppUtils;
import com.kuaishou.dfp.base.util.DfpLogger;
import com.kuaishou.dfp.core.HttpClientHolder;
import com.kuaishou.dfp.core.LogStrings;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a batch of reports (a JSON array) to the report endpoint through the SDK's OkHttp client.
 */
public class ReportSender {
    public static final String REPORT_URL = "https://dfp.example/rest/dfp/report";
    public static final int SENT = 1;
    /** The server answered but did not take the batch. */
    public static final int REFUSED = -1;
    /** No answer (no network, I/O error). */
    public static final int NO_ANSWER = -2;
    /** The server answered with an HTTP error. */
    public static final int HTTP_ERROR = -3;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Context context;

    public ReportSender(Context context) {
        this.context = context;
    }

    /**
     * Sends the batch under its group key and reason; the extras go along as query parameters.
     * Answers {@link #SENT}, {@link #REFUSED}, {@link #NO_ANSWER} or {@link #HTTP_ERROR}.
     */
    public int send(String data, String groupKey, String reason, boolean isEnv, Bundle extras) {
        if (!AppUtils.hasNetwork(context)) {
            return NO_ANSWER;
        }
        HttpUrl.Builder url = HttpUrl.get(REPORT_URL).newBuilder()
                .addQueryParameter("reason", reason)
                .addQueryParameter("env", isEnv ? "1" : "0")
                .addQueryParameter("product", DfpSession.getInstance().getProduct());
        if (!TextUtils.isEmpty(groupKey)) {
            url.addQueryParameter("group", groupKey);
        }
        if (extras != null) {
            for (String key : extras.keySet()) {
                url.addQueryParameter(key, String.valueOf(extras.get(key)));
            }
        }
        Request request = new Request.Builder().url(url.build()).post(RequestBody.create(JSON, data)).build();
        DfpLogger.info(LogStrings.SEND_LOG + request.url());
        Response response = null;
        try {
            response = HttpClientHolder.getClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                return HTTP_ERROR;
            }
            String body = response.body() == null ? "" : response.body().string();
            DfpLogger.info(LogStrings.RESPONSE_LOG + body);
            if (new JSONObject(body).optInt("result", 0) == 1) {
                DfpLogger.info(LogStrings.SEND_SUCCESS_LOG + reason);
                return SENT;
            }
            return REFUSED;
        } catch (Throwable e) {
            DfpLogger.error(e);
            return response == null ? NO_ANSWER : REFUSED;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
