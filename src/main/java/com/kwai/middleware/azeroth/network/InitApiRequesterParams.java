package com.kwai.middleware.azeroth.network;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * How Azeroth's API requests are made: scheme, SSL, extra interceptors, params and hosts.
 */
public interface InitApiRequesterParams {

  boolean useHttps();

  boolean useStandardSSLSocketFactory();

  List<Interceptor> getCustomApiInterceptors();

  void reprocessOkHttpClientBuilder(OkHttpClient.Builder okHttpClientBuilder);

  BaseApiParams getApiParams();

  List<String> getHosts();
}
