package com.kwai.kanas.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Turns every failure, including non-successful responses, into an EventLogException carrying the
 * request. HttpEventLogListener.callFailed reads that request back from the cause chain.
 */
public class HttpEventLogInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Response response = null;
    int responseCode = 0;
    String responseTopHeaders = "";
    try {
      response = chain.proceed(chain.request());
      responseCode = response.code();
      responseTopHeaders = response.header("Expires");
      if (!response.isSuccessful()) {
        // An unsuccessful status is thrown so that it takes the same path as transport errors. The
        // response is closed first, or the call never ends and its listener never reports it.
        response.close();
        throw new IOException(response.code() + ", " + response.message());
      }
      return response;
    } catch (Exception e) {
      // An exception that is already wrapped is rethrown as is, so it is never nested twice.
      if (e instanceof EventLogException) {
        throw e;
      } else {
        throw new EventLogException(e, request, responseCode, responseTopHeaders);
      }
    }
  }
}
