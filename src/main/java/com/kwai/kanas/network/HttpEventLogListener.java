/*
 * Records timing, size and outcome of one OkHttp call and reports them as an API cost stat event.
 * OkHttp calls the lifecycle callbacks in order, and each stores an elapsed-realtime stamp or
 * value in the per-listener ApiCostDetail. When the call ends or fails, fillCostDetail() turns
 * those stamps into durations and URL and host fields of one protobuf event, and reportEvent()
 * hands it to the ApiLogger. The factory creates a fresh listener per call whose logger keeps
 * every failed or retried call and a random sample of successful ones.
 */
package com.kwai.kanas.network;

import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.Kanas;
import com.kwai.middleware.azeroth.utils.JavaCalls;
import com.kwai.middleware.azeroth.utils.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Track http event for each request.
 */
public class HttpEventLogListener extends EventListener {
  private static final Random random = new Random();
  /**
   * Holds the raw stamps for this call only; each call gets its own listener and record.
   */
  private final ApiCostDetail apiCostDetail = new ApiCostDetail();
  /**
   * When true, callEnd() skips its report and responseParseEnded() sends it instead, so the event
   * can carry the parse error code.
   */
  private boolean delayLog;
  private ClientStat.ApiCostDetailStatEvent apiCostDetailEvent = new ClientStat.ApiCostDetailStatEvent();
  public interface ApiLogger {
    void log(ClientStat.StatPackage statPackage, boolean success, boolean hasRetry);
  }
  public final ApiLogger mApiLogger;

  public HttpEventLogListener(@NonNull ApiLogger apiLogger) {
    delayLog = false;
    mApiLogger = apiLogger;
  }

  /**
   * Ports 80, 443 and 0 are dropped, so ("a.com", "x", 443) gives "a.com", while ("a.com", "x",
   * 8080) gives "a.com:8080:x". An empty Host header adds nothing.
   */
  private static String buildHost(String requestHost, String hostHeader, int port) {
    if (port == 80 || port == 0 || port == 443) {
      return requestHost;
    }
    StringBuilder builder = new StringBuilder(requestHost);
    builder.append(":").append(port);
    if (!TextUtils.isEmpty(hostHeader)) {
      builder.append(":").append(hostHeader);
    }
    return builder.toString();
  }

  private static EventListener createListener(Call call) {
    return new HttpEventLogListener(HttpEventLogListener::reportStatEvent);
  }

  public static Factory createEventListenerFactory() {
    return HttpEventLogListener::createListener;
  }

  private void reportEvent() {
    ClientStat.StatPackage statPackage = new ClientStat.StatPackage();
    statPackage.apiCostDetailStatEvent = apiCostDetailEvent;
    // Only status 200 counts as success, so any other code, including 0 for a failed call, is
    // always kept. A retry is assumed whenever the request URL carried a retryTimes query
    // parameter.
    final boolean success = apiCostDetailEvent.httpCode == 200;
    final boolean hasRetry = apiCostDetail.retryTimes != null;
    mApiLogger.log(statPackage, success, hasRetry);
  }

  /**
   * Failed or retried calls are always sent with ratio 1. A successful call is sent when a uniform
   * draw in [0, 1) is at most the configured ratio, so a ratio of 0.1 keeps about one in ten, and
   * that ratio is stored on the event.
   */
  private static void reportStatEvent(ClientStat.StatPackage statPackage, boolean success, boolean hasRetry) {
    if (!success || hasRetry) {
      statPackage.apiCostDetailStatEvent.ratio = 1.0f;
      Kanas.get().addStatEvent(statPackage);
      return;
    }

    float sampleRatio = Kanas.get().getConfig().apiSuccessSampleRatio();
    if (random.nextFloat() <= sampleRatio) {
      statPackage.apiCostDetailStatEvent.ratio = sampleRatio;
      Kanas.get().addStatEvent(statPackage);
    }
  }

  /**
   * Each cost is written only when its end stamp is later than its start, so a phase that never
   * ran leaves its field untouched. Request cost runs from headers start to request end, and
   * waiting cost runs from headers start to response body start. Total cost is measured up to the
   * moment this method runs.
   */
  private void fillCostDetail(Request request) {
    ApiCostDetail apiCostDetail = this.apiCostDetail;
    ClientStat.ApiCostDetailStatEvent apiCostDetailEvent = this.apiCostDetailEvent;
    apiCostDetailEvent.dnsStart = apiCostDetail.dnsStartTime;
    if (apiCostDetail.dnsEndTime > apiCostDetail.dnsStartTime) {
      apiCostDetailEvent.dnsCost = apiCostDetail.dnsEndTime - apiCostDetail.dnsStartTime;
    }

    apiCostDetailEvent.connectEstablishStart = apiCostDetail.connectStartTime;
    if (apiCostDetail.connectEndTime > apiCostDetail.connectStartTime) {
      apiCostDetailEvent.connectEstablishCost = apiCostDetail.connectEndTime - apiCostDetail.connectStartTime;
    }

    if (apiCostDetail.requestEndTime > apiCostDetail.requestStartTime) {
      apiCostDetailEvent.requestCost = apiCostDetail.requestEndTime - apiCostDetail.requestStartTime;
    }

    if (apiCostDetail.responseStartTime > apiCostDetail.requestStartTime) {
      apiCostDetailEvent.waitingResponseCost = apiCostDetail.responseStartTime - apiCostDetail.requestStartTime;
    }

    if (apiCostDetail.responseEndTime > apiCostDetail.responseStartTime) {
      apiCostDetailEvent.responseCost = apiCostDetail.responseEndTime - apiCostDetail.responseStartTime;
    }

    apiCostDetailEvent.requestStart = apiCostDetail.requestStartTime;
    apiCostDetailEvent.responseStart = apiCostDetail.responseStartTime;
    apiCostDetailEvent.requestSize = apiCostDetail.requestSize;
    apiCostDetailEvent.responseSize = apiCostDetail.responseSize;
    apiCostDetailEvent.totalCost = SystemClock.elapsedRealtime() - apiCostDetail.startTime;

    apiCostDetailEvent.responseSummary = "statistics_event_listener";
    if (apiCostDetail.connectionDetails != null) {
      apiCostDetailEvent.connectionDetails = apiCostDetail.connectionDetails;
    }

    if (request != null && request.url() != null) {
      HttpUrl httpUrl = request.url();
      apiCostDetailEvent.url = httpUrl.toString();
      apiCostDetailEvent.host = httpUrl.host();

      // Set by connectFailed(), the overridden host replaces every occurrence of the URL host text
      // in url, and also replaces host.
      if (!TextUtils.isEmpty(apiCostDetail.overriddenHost)) {
        apiCostDetailEvent.url = apiCostDetailEvent.url
            .replace(apiCostDetailEvent.host, apiCostDetail.overriddenHost);
        apiCostDetailEvent.host = apiCostDetail.overriddenHost;
      }

      // Port and Host header are appended last, so an overridden host gets the same suffix.
      apiCostDetailEvent.host = buildHost(apiCostDetailEvent.host, request.header("Host"),
          httpUrl.port());
    }
  }

  @Override
  public void callEnd(Call call) {
    super.callEnd(call);
    Request request = call.request();
    // The request captured by the headers callbacks is preferred over call.request(), because it
    // is the one sent on the network after interceptors ran.
    if (apiCostDetail.request != null) {
      request = apiCostDetail.request;
    }
    if (request != null) {
      apiCostDetail.retryTimes = request.url().queryParameter("retryTimes");
    }
    fillCostDetail(apiCostDetail.request != null ? apiCostDetail.request: call.request());
    // A zero status means no response headers arrived, so the event keeps its previous code.
    if (apiCostDetail.httpStatusCode != 0) {
      apiCostDetailEvent.httpCode = (int) apiCostDetail.httpStatusCode;
    }
    if (!delayLog) {
      reportEvent();
    }
  }

  @Override
  public void callFailed(Call call, IOException ioe) {
    super.callFailed(call, ioe);
    Request request = call.request();
    if (apiCostDetail.request != null) {
      request = apiCostDetail.request;
    }

    // Walks the cause chain to the first EventLogException; its carried request, when non-null,
    // replaces the one chosen above.
    Throwable e = ioe;
    while (e != null) {
      if (e instanceof EventLogException) {
        Request exceptionRequest = ((EventLogException) e).request;
        if (exceptionRequest != null) {
          request = exceptionRequest;
        }
        break;
      } else {
        e = e.getCause();
      }
    }

    // Reached only when no request was found. A RetrofitException class is looked up by name, and
    // its mRequest field is read reflectively. If the class is absent or reflection fails, the
    // exception is swallowed and request stays null.
    if (request == null) {
      try {
        Class<?> clazz = Class.forName("com.yxcorp.retrofit.model.RetrofitException");
        e = ioe;
        while (e != null) {
          if (clazz.isAssignableFrom(e.getClass())) {
            Request exceptionRequest = JavaCalls.getField(e, "mRequest");
            if (exceptionRequest != null) {
              request = exceptionRequest;
            }
            break;
          }
          e = e.getCause();
        }
      } catch (Exception ignored) {
      }
    }

    fillCostDetail(request);
    if (request != null) {
      apiCostDetail.retryTimes = request.url().queryParameter("retryTimes");
    }
    // Reset to 0 first. A status from response headers wins; otherwise Retrofit's HttpException in
    // the cause chain supplies code() by reflection. If neither is present, 0 remains.
    apiCostDetailEvent.httpCode = 0;
    if (apiCostDetail.httpStatusCode != 0) {
      apiCostDetailEvent.httpCode = (int) apiCostDetail.httpStatusCode;
    } else {
      try {
        Class<?> clazz = Class.forName("retrofit2.HttpException");
        e = ioe;
        while (e != null) {
          if (clazz.isAssignableFrom(e.getClass())) {
            apiCostDetailEvent.httpCode = JavaCalls.callMethod(e, "code");
            break;
          }
          e = e.getCause();
        }
      } catch (Exception ignored) {
      }
    }

    // Log.getStackTraceString returns an empty string for some exceptions, such as
    // UnknownHostException, so toString() is the fallback.
    apiCostDetailEvent.errorMessage = Log.getStackTraceString(ioe);
    if (TextUtils.isEmpty(apiCostDetailEvent.errorMessage)) {
      apiCostDetailEvent.errorMessage = TextUtils.emptyIfNull(ioe.toString());
    }
    // A failure reports right away, whatever delayLog is.
    reportEvent();
  }

  @Override
  public void callStart(Call call) {
    apiCostDetail.startTime = SystemClock.elapsedRealtime();
    super.callStart(call);
  }

  @Override
  public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    apiCostDetail.connectStartTime = SystemClock.elapsedRealtime();
    super.connectStart(call, inetSocketAddress, proxy);
  }

  @Override
  public void secureConnectStart(Call call) {
    super.secureConnectStart(call);
  }

  @Override
  public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
    super.secureConnectEnd(call, handshake);
  }

  @Override
  public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
      @Nullable Protocol protocol) {
    super.connectEnd(call, inetSocketAddress, proxy, protocol);
    apiCostDetail.connectEndTime = SystemClock.elapsedRealtime();
  }

  @Override
  public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
      @Nullable Protocol protocol, IOException ioe) {
    // getHostString() needs API 19; on older devices overriddenHost stays unset and the URL host
    // is reported.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      apiCostDetail.overriddenHost = inetSocketAddress.getHostString();
    }
    // Each later connectStart and connect end overwrite both stamps, so only the last connect
    // attempt's time is kept.
    apiCostDetail.connectEndTime = SystemClock.elapsedRealtime();
    super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
  }

  @Override
  public void connectionAcquired(Call call, Connection connection) {
    super.connectionAcquired(call, connection);
  }

  @Override
  public void connectionReleased(Call call, Connection connection) {
    super.connectionReleased(call, connection);
  }

  @Override
  public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
    super.dnsEnd(call, domainName, inetAddressList);
    apiCostDetail.dnsEndTime = SystemClock.elapsedRealtime();
  }

  @Override
  public void dnsStart(Call call, String domainName) {
    apiCostDetail.dnsStartTime = SystemClock.elapsedRealtime();
    super.dnsStart(call, domainName);
  }

  @Override
  public void requestBodyEnd(Call call, long byteCount) {
    // Overwrites the stamp set at headers end, so for a request with a body, the request cost
    // includes sending the body.
    apiCostDetail.requestEndTime = SystemClock.elapsedRealtime();
    apiCostDetail.requestSize = byteCount;
    super.requestBodyEnd(call, byteCount);
  }

  @Override
  public void requestBodyStart(Call call) {
    super.requestBodyStart(call);
  }

  @Override
  public void requestHeadersEnd(Call call, Request request) {
    // Kept so that callEnd() and callFailed() can describe the request actually sent.
    apiCostDetail.request = request;
    apiCostDetail.requestEndTime = SystemClock.elapsedRealtime();
    super.requestHeadersEnd(call, request);
  }

  @Override
  public void requestHeadersStart(Call call) {
    apiCostDetail.requestStartTime = SystemClock.elapsedRealtime();
    super.requestHeadersStart(call);
  }

  @Override
  public void responseBodyEnd(Call call, long byteCount) {
    apiCostDetail.responseEndTime = SystemClock.elapsedRealtime();
    apiCostDetail.responseSize = byteCount;
    super.responseBodyEnd(call, byteCount);
  }

  @Override
  public void responseBodyStart(Call call) {
    apiCostDetail.responseStartTime = SystemClock.elapsedRealtime();
    super.responseBodyStart(call);
  }

  @Override
  public void responseHeadersEnd(Call call, Response response) {
    // Stored as soon as headers arrive, so the status is reported even if reading the body later
    // fails.
    apiCostDetail.httpStatusCode = response.code();
    if (response != null && response.request() != null) {
      apiCostDetail.request = response.request();
    }
    super.responseHeadersEnd(call, response);
  }

  @Override
  public void responseHeadersStart(Call call) {
    super.responseHeadersStart(call);
  }

  /**
   * Must be called before the call ends for callEnd() to skip its report.
   */
  public void delayLogToResponseParsed() {
    delayLog = true;
  }

  /**
   * The parse error code is always stored on the event, but it is reported here only if
   * delayLogToResponseParsed() was called.
   */
  public void responseParseEnded(int errorCode) {
    apiCostDetailEvent.errorCode = errorCode;
    if (delayLog) {
      reportEvent();
    }
  }

  public ApiCostDetail getApiCostDetail() {
    return apiCostDetail;
  }

  /**
   * Stamps are SystemClock.elapsedRealtime() milliseconds, with 0 meaning not yet stamped. Sizes
   * are byte counts from the body-end callbacks.
   */
  private static class ApiCostDetail {
    long startTime;
    long dnsStartTime;
    long dnsEndTime;
    long connectStartTime;
    long connectEndTime;
    long requestStartTime;
    long requestEndTime;
    long responseStartTime;
    long responseEndTime;
    long requestSize;
    long responseSize;
    String overriddenHost;
    String retryTimes;
    public String connectionDetails;

    transient Request request;
    long httpStatusCode;

    long reservedTime1;
    long reservedTime2;
    long reservedTime3;
    long reservedTime4;
    long reservedTime5;
    long reservedTime6;
    String reservedText;
  }
}
