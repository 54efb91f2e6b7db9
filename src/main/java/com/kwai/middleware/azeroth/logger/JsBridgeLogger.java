/*
 * Turns JSON strings coming from a JavaScript bridge into logger events and hands them to the
 * logger returned by Azeroth.get().getLogger(). Each add method parses one JSON object, reads its
 * fields with defaults, builds the matching event with CommonParams from buildCommonParams, and
 * submits it. handleJSInterfaceParams unwraps a type-and-data envelope and routes the data to one
 * of those methods. Every public entry point catches any exception, logs it only in debug mode,
 * and rethrows it only when mThrowException is set, so with throwing off, bad input is dropped
 * silently.
 */
package com.kwai.middleware.azeroth.logger;

import android.util.Log;

import com.google.gson.JsonObject;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.utils.JsonUtils;

/**
 * 将 js 桥传入的参数转为打点事件上报
 */
public class JsBridgeLogger {

  public static final String TAG = "JsBridgeLogger";

  /**
   * Keys read from the event object into CommonParams; SERVICE_NAME fills sdkName.
   */
  public static final String SUB_BIZ = "subBiz";
  public static final String SERVICE_NAME = "serviceName";
  public static final String NEED_ENCRYPT = "needEncrypt";
  public static final String REALTIME = "realtime";
  public static final String H5_EXTRA_ATTR = "h5ExtraAttr";

  /**
   * Keys read from the event object itself; CONTENT_PACKAGE feeds details, while PAGE and
   * TIME_COST feed a page's name and createDuration.
   */
  public static final String ACTION = "action";
  public static final String MESSAGE = "message";
  public static final String STATUS = "status";
  public static final String SESSION_ID = "sessionId";
  public static final String CONTENT_PACKAGE = "contentPackage";
  public static final String PARAMS = "params";
  public static final String OPERATION_TYPE = "operationType";
  public static final String OPERATION_DIRECTION = "operationDirection";
  public static final String EVENT_ID = "eventId";
  public static final String TYPE = "type";
  public static final String KEY = "key";
  public static final String VALUE = "value";
  public static final String PAGE_TYPE = "pageType";
  public static final String PAGE = "page";
  public static final String IDENTITY = "identity";
  public static final String ACTION_TYPE = "actionType";
  public static final String TIME_COST = "timeCost";
  public static final String PAYLOAD = "payload";

  /**
   * Envelope keys for handleJSInterfaceParams. METHOD_TYPE has the same text "type" as TYPE, but
   * it is read from the outer object, not from the event data.
   */
  public static final String METHOD_TYPE = "type";
  public static final String METHOD_DATA = "data";

  /**
   * Fixed at construction; when true, a failure in any entry point reaches the bridge caller after
   * logging.
   */
  private boolean mThrowException;

  public JsBridgeLogger() {
    // Reads debug mode once, when this instance is created, so a later mode change does not alter
    // its throwing behaviour.
    this(Azeroth.get().isDebugMode());
  }

  public JsBridgeLogger(boolean throwException) {
    mThrowException = throwException;
  }

  /**
   * Always tags the container as "H5". For a null object only that tag is set; otherwise absent
   * keys become "" or false rather than null.
   */
  private CommonParams buildCommonParams(JsonObject object) {
    CommonParams.Builder builder = CommonParams.builder().container("H5");
    if (object == null) {
      return builder.build();
    }

    return builder.sdkName(JsonUtils.optString(object, SERVICE_NAME, ""))
        .subBiz(JsonUtils.optString(object, SUB_BIZ, ""))
        .needEncrypt(JsonUtils.optBoolean(object, NEED_ENCRYPT, false))
        .realtime(JsonUtils.optBoolean(object, REALTIME, false))
        .h5ExtraAttr(JsonUtils.optString(object, H5_EXTRA_ATTR, ""))
        .build();
  }

  public void setCurrentPage(String data) {
    try {
      // getAsJsonObject throws when the text is a JSON array or primitive, and that lands in the
      // catch below just like a parse error.
      JsonObject object = JsonUtils.JSON_PARSER.parse(data).getAsJsonObject();
      // Absent keys become "" through optString, which replaces builder defaults such as CLICK and
      // NATIVE. An empty identity is then filled from name in Page.build, so a missing page key
      // leaves both empty for checkAllNotNullOrEmpty.
      Azeroth.get().getLogger().setCurrentPage(Page.builder()
          .eventId(JsonUtils.optString(object, EVENT_ID, ""))
          .name(JsonUtils.optString(object, PAGE, ""))
          .identity(JsonUtils.optString(object, IDENTITY, ""))
          .actionType(JsonUtils.optString(object, ACTION_TYPE, ""))
          .status(JsonUtils.optString(object, STATUS, ""))
          .pageType(JsonUtils.optString(object, PAGE_TYPE, ""))
          .createDuration(JsonUtils.optLong(object, TIME_COST, 0L))
          .params(JsonUtils.optStringEvenIfNotPrimitive(object, PARAMS, ""))
          .details(JsonUtils.optStringEvenIfNotPrimitive(object, CONTENT_PACKAGE, ""))
          .commonParams(buildCommonParams(object))
          .build());

    } catch (Exception e) {
      if (Azeroth.get().isDebugMode()) {
        Log.e(TAG, "", e);
      }
      if (mThrowException) {
        // Rethrowing the caught Exception compiles without a throws clause because the try body
        // can only throw unchecked exceptions.
        throw e;
      }
    }
  }

  /**
   * 将 js 参数转为 ElementShowEvent 打点上报
   *
   * @param data Json 的字符串
   */
  public void addElementShowEvent(String data) {
    try {
      JsonObject object = JsonUtils.JSON_PARSER.parse(data).getAsJsonObject();
      // Uses the no-arg ElementShowEvent.builder and then sets eventId. An absent eventId
      // therefore only triggers the debug-mode log in build, while an absent action leaves "" for
      // build's action check.
      Azeroth.get()
          .getLogger()
          .addElementShowEvent(
              ElementShowEvent.builder()
                  .eventId(JsonUtils.optString(object, EVENT_ID, ""))
                  .action(JsonUtils.optString(object, ACTION, ""))
                  .params(JsonUtils.optStringEvenIfNotPrimitive(object, PARAMS, ""))
                  .details(JsonUtils.optStringEvenIfNotPrimitive(object, CONTENT_PACKAGE, ""))
                  .commonParams(buildCommonParams(object))
                  .build());
    } catch (Exception e) {
      if (Azeroth.get().isDebugMode()) {
        Log.e(TAG, "", e);
      }
      if (mThrowException) {
        throw e;
      }
    }
  }

  /**
   * 将 js 参数转为 TaskEvent 打点上报
   *
   * @param data Json 的字符串
   */
  public void addTaskEvent(String data) {
    try {
      JsonObject object = JsonUtils.JSON_PARSER.parse(data).getAsJsonObject();
      // Absent type, status, operationType and operationDirection become "", replacing TaskEvent's
      // builder defaults. For example, {"action":"play"} yields type "" and status "" with action
      // "play".
      Azeroth.get()
          .getLogger()
          .addTaskEvent(
              TaskEvent.builder()
                  .eventId(JsonUtils.optString(object, EVENT_ID, ""))
                  .action(JsonUtils.optString(object, ACTION, ""))
                  .type(JsonUtils.optString(object, TYPE, ""))
                  .status(JsonUtils.optString(object, STATUS, ""))
                  .operationType(JsonUtils.optString(object, OPERATION_TYPE, ""))
                  .operationDirection(JsonUtils.optString(object, OPERATION_DIRECTION, ""))
                  .sessionId(JsonUtils.optString(object, SESSION_ID, ""))
                  .params(JsonUtils.optStringEvenIfNotPrimitive(object, PARAMS, ""))
                  .details(JsonUtils.optStringEvenIfNotPrimitive(object, CONTENT_PACKAGE, ""))
                  .commonParams(buildCommonParams(object))
                  .build());
    } catch (Exception e) {
      if (Azeroth.get().isDebugMode()) {
        Log.e(TAG, "", e);
      }
      if (mThrowException) {
        throw e;
      }
    }
  }

  /**
   * 将 js 参数转为 CustomStatEvent 打点上报
   *
   * @param data Json 的字符串
   */
  public void addCustomStatEvent(String data) {
    try {
      JsonObject object = JsonUtils.JSON_PARSER.parse(data).getAsJsonObject();
      Azeroth.get()
          .getLogger()
          .addCustomStatEvent(
              CustomStatEvent.builder()
                  .eventId(JsonUtils.optString(object, EVENT_ID, ""))
                  .key(JsonUtils.optString(object, KEY, ""))
                  .value(JsonUtils.optStringEvenIfNotPrimitive(object, VALUE, ""))
                  .commonParams(buildCommonParams(object))
                  .build());
    } catch (Exception e) {
      if (Azeroth.get().isDebugMode()) {
        Log.e(TAG, "", e);
      }
      if (mThrowException) {
        throw e;
      }
    }
  }

  /**
   * 将 js 参数转为 ExceptionEvent 打点上报
   *
   * @param data Json 的字符串
   */
  public void addExceptionEvent(String data) {
    try {
      JsonObject object = JsonUtils.JSON_PARSER.parse(data).getAsJsonObject();
      // type is stored verbatim through the String setter, bypassing convertFrom. So "ANR" stays
      // "ANR", and an absent type becomes "" rather than "EXCEPTION".
      Azeroth.get()
          .getLogger()
          .addExceptionEvent(
              ExceptionEvent.builder()
                  .eventId(JsonUtils.optString(object, EVENT_ID, ""))
                  .message(JsonUtils.optString(object, MESSAGE, ""))
                  .type(JsonUtils.optString(object, TYPE, ""))
                  .commonParams(buildCommonParams(object))
                  .build());
    } catch (Exception e) {
      if (Azeroth.get().isDebugMode()) {
        Log.e(TAG, "", e);
      }
      if (mThrowException) {
        throw e;
      }
    }
  }

  /**
   * 将 js 参数转为 CustomProtoEvent 打点上报
   *
   * @param data Json 的字符串
   */
  public void addCustomProtoEvent(String data) {
    try {
      JsonObject object = JsonUtils.JSON_PARSER.parse(data).getAsJsonObject();
      Azeroth.get()
          .getLogger()
          .addCustomProtoEvent(
              CustomProtoEvent.builder()
                  .eventId(JsonUtils.optString(object, EVENT_ID, ""))
                  .type(JsonUtils.optString(object, TYPE, ""))
                  .payload(JsonUtils.optString(object, PAYLOAD, ""))
                  .commonParams(buildCommonParams(object))
                  .build());
    } catch (Exception e) {
      if (Azeroth.get().isDebugMode()) {
        Log.e(TAG, "", e);
      }
      if (mThrowException) {
        throw e;
      }
    }
  }

  /**
   * 根据 type 将 js 参数分发到对应的打点方法上报
   *
   * @param content
   *          type=setCurrentPage/addElementShowEvent/addTaskEvent/addCustomStatEvent/addExceptionEvent/addCustomProtoEvent,
   *          data=matching content
   */
  public void handleJSInterfaceParams(String content) {
    try {
      JsonObject object = JsonUtils.JSON_PARSER.parse(content).getAsJsonObject();
      String type = JsonUtils.optString(object, METHOD_TYPE, "");
      // The data value is turned back into JSON text and parsed again by the chosen method. For
      // example, {"type":"addTaskEvent","data":{"action":"a"}} passes {"action":"a"} to
      // addTaskEvent.
      String data = JsonUtils.optElement(object, METHOD_DATA).toString();

      // The target methods catch their own failures. With throwing off, an error inside them never
      // reaches this catch; with it on, the same exception passes through both handlers.
      switch (type) {
        case "setCurrentPage":
          setCurrentPage(data);
          break;
        case "addElementShowEvent":
          addElementShowEvent(data);
          break;
        case "addTaskEvent":
          addTaskEvent(data);
          break;
        case "addCustomStatEvent":
          addCustomStatEvent(data);
          break;
        case "addExceptionEvent":
          addExceptionEvent(data);
          break;
        case "addCustomProtoEvent":
          addCustomProtoEvent(data);
          break;

        default:
          // An unmatched type, including "" when the type key is absent, goes through the same
          // catch as a parse error.
          throw new IllegalArgumentException("type don't exist mapping");
      }
    } catch (Exception e) {
      if (Azeroth.get().isDebugMode()) {
        Log.e(TAG, "", e);
      }
      if (mThrowException) {
        throw e;
      }
    }
  }
}
