/*
 * Static helpers that take the logger as $this and funnel convenience overloads into the logger's
 * two event-object calls, addCustomStatEvent and addExceptionEvent. A missing subBiz becomes "",
 * JsonObject or Map values become JSON text ("" when null), and CommonParams is built from sdkName
 * and subBiz. The throwable path goes from the sdkName-only form, to the form with subBiz, to the
 * message-and-code form, and ends in an ExceptionEvent typed "EXCEPTION".
 */
package com.kwai.middleware.azeroth.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.kwai.middleware.azeroth.utils.CommonUtils;

import java.util.Map;

public abstract class IKwaiLogger$$CC {
    public static void addCustomStatEvent(@Nullable IKwaiLogger $this, @Nullable String sdkName, @NonNull String subBiz, String key, String value) {
        $this.addCustomStatEvent(CustomStatEvent.builder().commonParams(CommonParams.builder().sdkName(sdkName).subBiz(subBiz).build()).key(key).value(value).build());
    }

    /**
     * The int type goes through ExceptionEvent.convertFrom, so 3 is stored as "ANR". An empty
     * message is passed on to the builder's checkNotNullOrEmpty call.
     */
    public static void addExceptionEvent(@Nullable IKwaiLogger $this, @Nullable String sdkName, @NonNull String subBiz, @ExceptionType String message, int type) {
        $this.addExceptionEvent(ExceptionEvent.builder().commonParams(CommonParams.builder().sdkName(sdkName).subBiz(subBiz).build()).message(message).type(type).build());
    }

    public static void addExceptionEvent(@Nullable IKwaiLogger $this, @Nullable String sdkName, @NonNull String subBiz, Throwable throwable) {
        $this.addExceptionEvent(sdkName, subBiz, Log.getStackTraceString(throwable), 2);
    }

    public static void addExceptionEvent(@Nullable IKwaiLogger $this, @NonNull String sdkName, Throwable throwable) {
        $this.addExceptionEvent(sdkName, "", throwable);
    }

    public static void addCustomStatEvent(@Nullable IKwaiLogger $this, @Nullable String sdkName, @NonNull String subBiz, String key, JsonObject params) {
        // A null JsonObject becomes "" rather than the text null, so the string overload always
        // receives a non-null value.
        $this.addCustomStatEvent(sdkName, subBiz, key, params == null ? "" : params.toString());
    }

    public static void addCustomStatEvent(@Nullable IKwaiLogger $this, @NonNull String sdkName, String key, String value) {
        $this.addCustomStatEvent(sdkName, "", key, value);
    }

    public static void addCustomStatEvent(@Nullable IKwaiLogger $this, @Nullable String sdkName, @NonNull String subBiz, String key, Map params) {
        // Maps are serialized with the shared CommonUtils.GSON instance; for example, a map of k
        // to 1 becomes {"k":1}.
        $this.addCustomStatEvent(sdkName, subBiz, key, params == null ? "" : CommonUtils.GSON.toJson(params));
    }

    @Deprecated
    public static void addElementShowEvent(IKwaiLogger $this, ElementShowEvent event) {
        $this.addElementShowEvent(event, null);
    }

    @Deprecated
    public static void addTaskEvent(IKwaiLogger $this, TaskEvent event) {
        $this.addTaskEvent(event, null);
    }
}
