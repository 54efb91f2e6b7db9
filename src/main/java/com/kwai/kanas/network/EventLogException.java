package com.kwai.kanas.network;

import java.io.IOException;

import okhttp3.Request;

/**
 * A failed request as HttpEventLogInterceptor saw it: the cause, the request, the HTTP code and the
 * Expires header of the response when there was one.
 */
public class EventLogException extends IOException {
  public final Request request;
  public final int responseCode;
  public final String responseTopHeaders;

  public EventLogException(Throwable cause, Request request, int responseCode, String responseTopHeaders) {
    super(cause);
    this.request = request;
    this.responseCode = responseCode;
    this.responseTopHeaders = responseTopHeaders;
  }
}
