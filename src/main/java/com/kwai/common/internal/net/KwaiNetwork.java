/*
 * Sends HTTP GET and POST requests through HttpURLConnection and reports each call's duration and
 * a derived result code to a monitor endpoint. get merges default and caller headers, appends
 * query parameters with buildUrl and hands the built Request to request, which returns a Response
 * whose body is filled only on HTTP 200. The finally block of request derives the result code and
 * passes it to reportHttpCost, which posts the report on a ThreadUtil task by calling request
 * again. That report goes out only when the URL-encoded request URL does not end with "monitor".
 */
package com.kwai.common.internal.net;

import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.base.Request;
import com.kwai.common.internal.net.base.RequestBody;
import com.kwai.common.internal.net.base.Response;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ThreadUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KwaiNetwork {
    private static final String TAG = "KwaiGameNetwork";


    public static String buildUrl(String originalUrl, Map<String, String> params){
        if(params == null){
            return originalUrl;
        }
        StringBuilder builder = new StringBuilder(originalUrl);
        if(originalUrl.contains("?")){
            builder.append("&");
        }else{
            builder.append("?");
        }
        Set<String> keys = params.keySet();
        for(String key : keys){
            String value = params.get(key);
            if(value == null){
                continue;
            }
            builder.append(key).
                    append("=");
            try {
                builder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Flog.e(KwaiNetwork.TAG, e.getMessage());
            }
            builder.append("&");
        }
        // Removes the trailing "&" after the last pair. With an empty map or only null values, it
        // removes the lone "?" or "&" instead, so the original URL comes back unchanged.
        builder.deleteCharAt(builder.length()-1);
        return builder.toString();
    }

    /**
     * Returns the body only when response.isSuccessful() holds. In every other case it logs the
     * status code or the exception and returns null, so callers must handle null.
     */
    public static String get(String url, Map<String, String> params, Map<String, String> headers) {
        Map<String, String> headers1 = getDefaultRequestBuild(headers);
        // headers1 already holds these headers with null values turned into "". putAll writes the
        // caller's values back again, so a null value replaces the empty string here.
        if(headers != null && headers.size() > 0){
            headers1.putAll(headers);
        }

        String realUrl = buildUrl(url, params);
        Request.Builder builder = new Request.Builder();
        try {
            Response response = request(builder.get().headers(headers1).url(realUrl).build());
            if (response != null && response.isSuccessful()) {
                return response.body();
            }else if(response != null){
                Flog.e(TAG,"请求失败" + response.code());
            }
        }catch (Exception e){
            e.printStackTrace();
            Flog.d(TAG, e.getMessage());
            Flog.logException(e);
        }
        Flog.e(TAG,"请求失败get:" + url);
        return null;
    }


    /**
     * 默认请求头
     */
    public static Map<String, String> getDefaultHeaders(){
        return (new KwaiHttpRequest()).getDefaultHeaders();
    }

    /**
     * Starts from the map returned by getDefaultHeaders and overlays the caller's headers, so a
     * caller value wins on a duplicate key. Null values are stored as "".
     */
    public static Map<String, String> getDefaultRequestBuild(Map<String, String> headers){
        Map<String, String> tempHeaders = getDefaultHeaders();
        if(headers != null && headers.size() > 0){
            Set<Map.Entry<String,String>> set = headers.entrySet();
            for(Map.Entry<String,String> entry : set){
                tempHeaders.put(entry.getKey(), entry.getValue() == null ? "":entry.getValue());
            }
        }
        return tempHeaders;
    }

    /**
     * Builds {model, deviceId, clientType, monitorInfos: [one entry]} and posts it on a background
     * task, so the caller is not delayed. The error code is sent as a string, and the monitor
     * response is only logged.
     */
    private static void reportHttpCost(final String url, final long timeStrap, final long cost, final int code){
        // The url here is the URL-encoded form produced in request. The check is made against that
        // encoded text.
        if(!url.endsWith("monitor")){
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    JSONArray monitorInfos;
                    JSONObject customInfo;
                    JSONObject monitorInfo;
                    monitorInfos = new JSONArray();
                    customInfo = new JSONObject();
                    monitorInfo = new JSONObject();
                    try {
                        customInfo.put("model", DataUtil.getDeviceModel());
                        customInfo.put("deviceId", DataUtil.getDeviceId());
                        customInfo.put("clientType", "Android");

                        monitorInfo.put("apnType", NetworkUtil.getNetType(KwaiGameSDK.getApplicationContext()));
                        monitorInfo.put("appVersion", DataUtil.getAppVersionName());
                        monitorInfo.put("kwaiGameSDKVersion", DataUtil.getSDKVersion());
                        monitorInfo.put("gameAppId", CommonConfigManager.getAppId());
                        monitorInfo.put("uid", KwaiUserDispatcher.getInstance().getGameId());
                        monitorInfo.put("systemVersion", DataUtil.getSystemVersion());
                        monitorInfo.put("packageChannel", KwaiGameSDK.getChannel());
                        monitorInfo.put("clientTimestamp", timeStrap);
                        monitorInfo.put("cmd", url);
                        monitorInfo.put("errorCode", String.valueOf(code));
                        monitorInfo.put("cost", cost);
                        monitorInfos.put(monitorInfo);
                        customInfo.put("monitorInfos", monitorInfos);
                        Response response = null;
                        try {
                            // This post goes through request too, so its own finally block calls
                            // reportHttpCost again with the monitor URL.
                            response = request(new Request.Builder().url(KwaiGameConstant.getMonitorUrl()).headers(KwaiNetwork.getDefaultHeaders()).post(RequestBody.createJson(customInfo.toString())).build());
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        }

                        Log.d("monitor", "report:"+response);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Exceptions raised inside the try are caught here rather than thrown to the caller. Each one
     * is logged and attached to the returned Response with setThrowable.
     */
    public static Response request(Request request){
        HttpURLConnection connection = null;
        // Returned as is when a failure happens before a status arrives, so callers then see code
        // -1.
        Response response = new Response(-1, "null");
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        boolean isTimeout = false;
        // stays 0 when no response code was received
        int code = 0;
        long timeStrap = System.currentTimeMillis();
        String url = "";
        int errorCode = 1;
        long nanoTime = System.nanoTime();
        try {
            // placeholder hosts go to the local server when that setting is on
            connection = (HttpURLConnection) new java.net.URL(LocalServer.rewrite(request.url.toString())).openConnection();
            // Both the read and connect limits are 300000 ms, which is five minutes each.
            connection.setReadTimeout(300000);
            connection.setConnectTimeout(300000);
            Map<String, String> headers = request.headers;
            if (headers != null && headers.size() > 0) {
                Set<String> keys = headers.keySet();
                for (String key : keys) {
                    final String headerValue = headers.get(key);
                    connection.setRequestProperty(key, headerValue);
                }
            }

            // Passes the Cookie header set from the request headers to NetworkUtil.getCookieOnce.
            // A non-empty result replaces that header, and an empty one leaves it unchanged.
            String cookie = NetworkUtil.getCookieOnce(connection.getRequestProperty("Cookie"));
            if(!TextUtils.isEmpty(cookie)){
                connection.setRequestProperty("Cookie",cookie);
            }
            // Any method other than GET is sent as POST with request.body, so a non-GET request
            // needs a non-null body.
            if (!"GET".equalsIgnoreCase(request.method)) {
                RequestBody body = request.body;
                connection.setRequestProperty("Content-Type", body.contentType());
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(body.content());
                outputStream.flush();
                outputStream.close();
            }else{
                connection.setRequestMethod("GET");
            }
            // getResponseCode sends the request and waits for the status. If it throws, code stays
            // 0 for the report.
            response = new Response(connection.getResponseCode(), connection.getResponseMessage());
            code = response.code();
            // Only status 200 reads the body. Other statuses, including other 2xx codes, leave the
            // body unset. Lines are joined without newline characters.
            if (response.code() == 200) {
                inputStream = connection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    buffer.append(line);
                }
                response.setBody(buffer.toString());
            }
        } catch (MalformedURLException e) {
            Flog.e(KwaiNetwork.TAG, e.getMessage());
            response.setThrowable(e);
        } catch (SocketTimeoutException e) {
            isTimeout = true;
            Flog.e(KwaiNetwork.TAG, e.getMessage());
            response.setThrowable(e);
        } catch (IOException e) {
            Flog.e(KwaiNetwork.TAG, e.getMessage());
            response.setThrowable(e);
        }catch (Exception e) {
            Flog.e(KwaiNetwork.TAG, e.getMessage());
            response.setThrowable(e);
        } catch (Throwable e) {
            Flog.e(KwaiNetwork.TAG, e.getMessage());
            response.setThrowable(e);
        } finally {
            // Cost uses System.nanoTime, so clock changes do not skew it. timeStrap is the
            // wall-clock start time sent as clientTimestamp.
            long cost = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - nanoTime);
            try{
                // An exception anywhere in this block skips the report but still reaches the
                // cleanup below.
                url = URLEncoder.encode(request.url.toString(), "UTF-8");
                // Derives the reported code from the status and the JSON body. {"result":0} gives
                // 0, and {"code":"SUCCESS"} or {"code":"1"} gives 1. {"code":"E1"}, a body that is
                // not JSON, or JSON with neither key gives the HTTP code, 200. A 404 status gives
                // 404, and a failure before any status gives 0.
                if(code == 200 && !TextUtils.isEmpty(response.body())){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if(!jsonObject.isNull("result")){
                            // optInt falls back to 200 when "result" cannot be read as a number,
                            // for example "result":"abc".
                            errorCode = jsonObject.optInt("result", 200);
                        }else if(!jsonObject.isNull("code")){
                            String value = jsonObject.optString("code", "200");
                            if("SUCCESS".equals(value) || "1".equals(value)){
                                errorCode = 1;
                            }else{
                                errorCode = code;
                            }
                        }else{
                            errorCode = code;
                        }
                    } catch (JSONException e) {
                        Flog.e(KwaiNetwork.TAG, ""+e.getMessage());
                        errorCode = code;
                    }
                }else{
                    errorCode = code;
                }
                // a timeout without any code is reported as 999
                if(isTimeout && errorCode == 0){
                    errorCode = 999;
                }
                reportHttpCost(url, timeStrap, cost,errorCode);
            }catch (Exception e){
                Flog.e(KwaiNetwork.TAG, ""+e.getMessage());
            }
            // Closing the reader also closes the underlying input stream. disconnect then releases
            // the connection, including on every failure path.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Flog.e(KwaiNetwork.TAG, e.getMessage());
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

}
