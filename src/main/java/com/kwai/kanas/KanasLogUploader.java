/*
 * The vader store calls upload with one channel's stored records. batch decodes each record back
 * into a ReportEvent, adds the store's sequence ids, and wraps the events with fields from the
 * config, Azeroth's common params and the agent. upload serializes that batch once and posts it to
 * the hosts in config order. It returns true at the first host that answers with result 1. If
 * every host fails it throws the last failure, and it returns false only when the host list is
 * empty.
 */
package com.kwai.kanas;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.android.vader.Channel;
import com.kuaishou.android.vader.persistent.LogRecord;
import com.kuaishou.android.vader.uploader.LogUploader;
import com.kuaishou.protobuf.log.nano.ClientLog;
import com.kwai.common.internal.net.LocalServer;
import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.location.Location;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.utils.CommonUtils;
import com.kwai.middleware.azeroth.utils.TextUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a channel's logs as one ClientLog.BatchReportEvent, with the device, the user (from Azeroth's
 * common params) and what the agent tells, POSTed to each host of the config in turn until one takes
 * it. The server answers {"result":1} when it has taken them.
 */
class KanasLogUploader implements LogUploader {
  static final String PATH = "/rest/log/sdk/collect";
  private static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");

  private final KanasConfig mConfig;
  /**
   * One client serves all uploads; each host attempt is bounded by these timeouts before the next
   * host is tried.
   */
  private final OkHttpClient mClient = new OkHttpClient.Builder()
      .connectTimeout(10, TimeUnit.SECONDS)
      .readTimeout(10, TimeUnit.SECONDS)
      .build();

  KanasLogUploader(KanasConfig config) {
    mConfig = config;
  }

  @Override
  public boolean upload(Channel channel, List<LogRecord> logs) throws IOException {
    byte[] body = MessageNano.toByteArray(batch(channel, logs));
    IOException failure = null;
    for (String host : mConfig.hosts()) {
      String url = LocalServer.rewrite("https://" + host.trim() + PATH);
      Request request = new Request.Builder().url(url).post(RequestBody.create(PROTOBUF, body)).build();
      try (Response response = mClient.newCall(request).execute()) {
        // A 2xx status alone is not enough. optInt gives 0 when the field is missing, so a body of
        // {} also counts as a failure.
        if (response.isSuccessful() && response.body() != null
            && new JSONObject(response.body().string()).optInt("result") == 1) {
          return true;
        }
        // For example, a 200 answer with {"result":0} records this failure and moves on to the
        // next host.
        failure = new IOException(url + " answered " + response.code());
      } catch (IOException e) {
        failure = e;
      } catch (Exception e) {
        failure = new IOException(url + " answered no result", e);
      }
    }
    // Only the last host's failure is thrown; failures from earlier hosts are replaced.
    if (failure != null) {
      throw failure;
    }
    // Reached only when the config has no hosts, since every failed attempt sets failure.
    return false;
  }

  private ClientLog.BatchReportEvent batch(Channel channel, List<LogRecord> logs) throws IOException {
    ClientLog.BatchReportEvent batch = new ClientLog.BatchReportEvent();
    batch.channel = channel.name();
    batch.deviceId = TextUtils.emptyIfNull(mConfig.deviceId());
    batch.platform = mConfig.platform();
    batch.appPackage = mConfig.context().getPackageName();
    // Either the supplier or its value may be null; both cases leave safetyId at its default or
    // "".
    if (mConfig.safetyId() != null) {
      batch.safetyId = TextUtils.emptyIfNull(mConfig.safetyId().get());
    }
    InitCommonParams commonParams = Azeroth.get().getCommonParams();
    // Without Azeroth common params, userId keeps its default.
    if (commonParams != null) {
      batch.userId = TextUtils.emptyIfNull(commonParams.getUserId());
    }
    KanasAgent agent = mConfig.agent();
    if (agent != null) {
      Location location = agent.location();
      if (location != null) {
        batch.latitude = location.mLatitude;
        batch.longitude = location.mLongitude;
      }
      Map<String, String> abTestConfig = agent.abTestConfig();
      if (abTestConfig != null && !abTestConfig.isEmpty()) {
        // The A/B test config is sent as JSON, and only when it has entries.
        batch.abTestConfig = CommonUtils.GSON.toJson(abTestConfig);
      }
    }
    batch.event = new ClientLog.ReportEvent[logs.size()];
    for (int i = 0; i < logs.size(); i++) {
      LogRecord log = logs.get(i);
      // A record that cannot be parsed throws an IOException, which fails the whole batch before
      // any host is tried.
      ClientLog.ReportEvent event = ClientLog.ReportEvent.parseFrom(log.payload());
      // The sequence ids come from the store's records, attached at upload time rather than when
      // the event was added.
      event.clientIncrementId = log.seqId();
      event.channelIncrementId = log.channelSeqId();
      batch.event[i] = event;
    }
    return batch;
  }
}
