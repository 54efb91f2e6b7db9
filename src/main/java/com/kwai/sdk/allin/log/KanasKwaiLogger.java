/*
 * Implements Azeroth's IKwaiLogger by translating each middleware event into the matching Kanas
 * builder and handing it to Kanas.get(). Each add method that builds an event first runs a
 * sampling check on the event's sample ratio and drops the event with a debug log when the check
 * fails; the convenience overloads build an event and funnel into those methods. Helpers convert
 * common params, page tags, URL packages and enum names to their Kanas and protobuf forms, falling
 * back to fixed defaults when a conversion fails.
 */
package com.kwai.sdk.allin.log;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.kuaishou.protobuf.log.event.nano.ClientEvent;
import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.CommonParams;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.PageTag;
import com.kwai.kanas.interfaces.Task;
import com.kwai.middleware.azeroth.logger.CustomProtoEvent;
import com.kwai.middleware.azeroth.logger.CustomStatEvent;
import com.kwai.middleware.azeroth.logger.ElementPackage;
import com.kwai.middleware.azeroth.logger.ElementShowEvent;
import com.kwai.middleware.azeroth.logger.ExceptionEvent;
import com.kwai.middleware.azeroth.logger.ExceptionType;
import com.kwai.middleware.azeroth.logger.IKwaiLogger;
import com.kwai.middleware.azeroth.logger.Page;
import com.kwai.middleware.azeroth.logger.TaskEvent;
import com.kwai.middleware.azeroth.logger.UrlPackage;
import com.kwai.middleware.azeroth.utils.CommonUtils;
import com.kwai.middleware.azeroth.utils.JavaCalls;
import com.kwai.middleware.azeroth.utils.SampleUtils;
import com.kwai.middleware.azeroth.utils.TextUtils;

import java.util.Map;

class KanasKwaiLogger implements IKwaiLogger {
    private static final String TAG = "KanasKwaiLogger";

    /**
     * Copies the seven common fields one by one into a Kanas CommonParams.
     */
    private CommonParams buildCommonParams(com.kwai.middleware.azeroth.logger.CommonParams params) {
        return com.kwai.kanas.interfaces.CommonParams.builder()
                .sdkName(params.sdkName())
                .subBiz(params.subBiz())
                .needEncrypt(params.needEncrypt())
                .realtime(params.realtime())
                .sampleRatio(params.sampleRatio())
                .h5ExtraAttr(params.h5ExtraAttr())
                .container(params.container())
                .build();
    }

    /**
     * Turns protobuf page type codes into names: 1 is NATIVE, 2 is H5, 3 is MINA, and any other
     * code, such as 0, is UNKNOWN_PAGE_TYPE.
     */
    private String convertPageType(int pageType) {
        switch (pageType) {
            case 1:
                return "NATIVE";
            case 2:
                return "H5";
            case 3:
                return "MINA";
            default:
                return "UNKNOWN_PAGE_TYPE";
        }
    }

    /**
     * A page tag is converted only when it carries an activity, since build takes that activity; a
     * null tag or one without an activity yields null, which callers pass on to Kanas as the tag.
     */
    private PageTag convertToKanasPageTag(com.kwai.middleware.azeroth.logger.PageTag pageTag) {
        if (pageTag != null) {
            PageTag.Builder builder = PageTag.builder().pageName(pageTag.pageName()).pageIdentity(pageTag.pageIdentity());
            if (pageTag.activity() != null) {
                return builder.build(pageTag.activity());
            }
            return null;
        }
        return null;
    }

    /**
     * Reads a static int field named by name from the protobuf class through reflection; any
     * failure, such as a null or unknown name, returns defValue. For example, a task type name
     * with no matching field in TaskEvent.Type becomes 1.
     */
    private int convertToPbEnum(Class<?> clazz, String name, int defValue) {
        int value = defValue;
        try {
            value = (Integer) JavaCalls.getStaticFieldOrThrow(clazz, name);
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * Null in gives null out; otherwise identity and page are copied, the page type code becomes
     * its name and null params become an empty string.
     */
    private UrlPackage convertUrlPackage(ClientEvent.UrlPackage urlPackage) {
        if (urlPackage == null) {
            return null;
        }
        return UrlPackage.builder()
                .identity(urlPackage.identity)
                .page(urlPackage.page)
                .pageType(convertPageType(urlPackage.pageType))
                .params(TextUtils.emptyIfNull(urlPackage.params))
                .build();
    }

    @Override
    public void addCustomProtoEvent(CustomProtoEvent event) {
        // SampleUtils.sample decides per event from the ratio; a dropped event is only logged
        // under TAG and never reaches Kanas.
        if (!SampleUtils.sample(event.commonParams().sampleRatio())) {
            Log.d(TAG, "Drop a CustomProtoEvent log, type: " + event.type() + ", sampleRatio: " + event.commonParams().sampleRatio());
            return;
        }
        Kanas.get().addCustomProtoEvent(com.kwai.kanas.interfaces.CustomProtoEvent.builder()
                .eventId(event.eventId())
                .type(event.type())
                .payload(event.payload())
                .commonParams(buildCommonParams(event.commonParams()))
                .build());
    }

    @Override
    public void addCustomStatEvent(CustomStatEvent event) {
        if (!SampleUtils.sample(event.commonParams().sampleRatio())) {
            Log.d(TAG, "Drop a CustomStatEvent log, key: " + event.key() + ", sampleRatio: " + event.commonParams().sampleRatio());
            return;
        }
        Kanas.get().addCustomStatEvent(com.kwai.kanas.interfaces.CustomStatEvent.builder()
                .eventId(event.eventId())
                .key(event.key())
                .value(event.value())
                .commonParams(buildCommonParams(event.commonParams()))
                .build());
    }

    /**
     * Passes an empty sub-business rather than null.
     */
    @Override
    public void addCustomStatEvent(@Nullable String sdkName, @NonNull String key, String value) {
        addCustomStatEvent(sdkName, "", key, value);
    }

    /**
     * A null JSON object is sent as an empty string, otherwise as its JSON text.
     */
    @Override
    public void addCustomStatEvent(@Nullable String sdkName, @Nullable String subBiz, @NonNull String key, JsonObject value) {
        addCustomStatEvent(sdkName, subBiz, key, value == null ? "" : value.toString());
    }

    /**
     * The string-valued overloads end here; only sdk name and sub-business are set, so the sample
     * ratio is whatever the Azeroth CommonParams builder defaults to.
     */
    @Override
    public void addCustomStatEvent(@Nullable String sdkName, @Nullable String subBiz, @NonNull String key, String value) {
        addCustomStatEvent(CustomStatEvent.builder()
                .commonParams(com.kwai.middleware.azeroth.logger.CommonParams.builder().sdkName(sdkName).subBiz(subBiz).build())
                .key(key)
                .value(value)
                .build());
    }

    /**
     * Maps are serialised with the shared Gson instance, so {a=1} becomes {"a":"1"}; a null map
     * becomes an empty string.
     */
    @Override
    public void addCustomStatEvent(@Nullable String sdkName, @Nullable String subBiz, @NonNull String key, Map<String, String> value) {
        addCustomStatEvent(sdkName, subBiz, key, value == null ? "" : CommonUtils.GSON.toJson(value));
    }

    /**
     * Without a page tag, Kanas receives null as the tag.
     */
    @Override
    public void addElementShowEvent(ElementShowEvent event) {
        addElementShowEvent(event, null);
    }

    @Override
    public void addElementShowEvent(ElementShowEvent event, com.kwai.middleware.azeroth.logger.PageTag pageTag) {
        if (!SampleUtils.sample(event.commonParams().sampleRatio())) {
            Log.d(TAG, "Drop a ElementShowEvent log, action: " + event.action() + ", sampleRatio: " + event.commonParams().sampleRatio());
            return;
        }
        Kanas.get().addElementShowEvent(com.kwai.kanas.interfaces.Element.builder()
                .action(event.action())
                .eventId(event.eventId())
                .params(event.params())
                .details(event.details())
                .commonParams(buildCommonParams(event.commonParams()))
                .build(), convertToKanasPageTag(pageTag));
    }

    @Override
    public void addExceptionEvent(ExceptionEvent event) {
        // The type name is resolved against ClientStat.ExceptionEvent.Type, with 2 used when no
        // field matches.
        if (!SampleUtils.sample(event.commonParams().sampleRatio())) {
            Log.d(TAG, "Drop a ExceptionEvent log, message: " + event.message() + ", sampleRatio: " + event.commonParams().sampleRatio());
            return;
        }
        Kanas.get().addExceptionEvent(com.kwai.kanas.interfaces.ExceptionEvent.builder()
                .eventId(event.eventId())
                .message(event.message())
                .type(convertToPbEnum(ClientStat.ExceptionEvent.Type.class, event.type(), 2))
                .commonParams(buildCommonParams(event.commonParams()))
                .build());
    }

    /**
     * Builds an event whose common params hold only sdk name and sub-business, then goes through
     * the sampled addExceptionEvent.
     */
    @Override
    public void addExceptionEvent(@Nullable String sdkName, @Nullable String subBiz, @NonNull String message, @ExceptionType int type) {
        addExceptionEvent(ExceptionEvent.builder()
                .commonParams(com.kwai.middleware.azeroth.logger.CommonParams.builder().sdkName(sdkName).subBiz(subBiz).build())
                .message(message)
                .type(type)
                .build());
    }

    @Override
    public void addExceptionEvent(@Nullable String sdkName, @Nullable String subBiz, @NonNull Throwable t) {
        addExceptionEvent(sdkName, subBiz, Log.getStackTraceString(t), 2);
    }

    @Override
    public void addExceptionEvent(@Nullable String sdkName, @NonNull Throwable t) {
        addExceptionEvent(sdkName, "", t);
    }

    @Override
    public void addTaskEvent(TaskEvent event) {
        addTaskEvent(event, null);
    }

    @Override
    public void addTaskEvent(TaskEvent event, com.kwai.middleware.azeroth.logger.PageTag pageTag) {
        if (!SampleUtils.sample(event.commonParams().sampleRatio())) {
            Log.d(TAG, "Drop a TaskEvent log, action: " + event.action() + ", sampleRatio: " + event.commonParams().sampleRatio());
            return;
        }
        Kanas.get().addTaskEvent(com.kwai.kanas.interfaces.Task.builder()
                .action(event.action())
                .eventId(event.eventId())
                .params(event.params())
                .details(event.details())
                .type(convertToPbEnum(ClientEvent.TaskEvent.Type.class, event.type(), 1))
                .status(convertToPbEnum(ClientEvent.TaskEvent.Status.class, event.status(), 0))
                .operationType(convertToPbEnum(ClientEvent.TaskEvent.OperationType.class, event.operationType(), 1))
                .operationDirection(convertToPbEnum(ClientEvent.TaskEvent.OperationDirection.class, event.operationDirection(), 0))
                .sessionId(event.sessionId())
                .commonParams(buildCommonParams(event.commonParams()))
                .build(), convertToKanasPageTag(pageTag));
    }

    /**
     * Builds the package locally without calling Kanas; null params become an empty string.
     */
    @Nullable
    @Override
    public ElementPackage buildElementPackage(String action, String params) {
        return ElementPackage.builder()
                .action(action)
                .params(TextUtils.emptyIfNull(params))
                .build();
    }

    /**
     * Asks Kanas for the referring element of the converted page tag; null from Kanas gives null
     * here.
     */
    @Nullable
    @Override
    public ElementPackage buildReferElementPackage(com.kwai.middleware.azeroth.logger.PageTag pageTag) {
        ClientEvent.ElementPackage elementPackage = Kanas.get().buildReferElementPackage(convertToKanasPageTag(pageTag));
        if (elementPackage == null) {
            return null;
        }
        return ElementPackage.builder()
                .action(elementPackage.action)
                .params(TextUtils.emptyIfNull(elementPackage.params))
                .build();
    }

    /**
     * Both URL package methods pass the converted tag to Kanas and map its protobuf result through
     * convertUrlPackage.
     */
    @Nullable
    @Override
    public UrlPackage buildReferUrlPackage(com.kwai.middleware.azeroth.logger.PageTag pageTag) {
        return convertUrlPackage(Kanas.get().buildReferUrlPackage(convertToKanasPageTag(pageTag)));
    }

    @Nullable
    @Override
    public UrlPackage buildUrlPackage(com.kwai.middleware.azeroth.logger.PageTag pageTag) {
        return convertUrlPackage(Kanas.get().buildUrlPackage(convertToKanasPageTag(pageTag)));
    }

    @Override
    public void setCurrentPage(Page page) {
        Kanas.get().setCurrentPage(com.kwai.kanas.interfaces.Page.builder()
                .identity(page.identity())
                .name(page.name())
                .eventId(page.eventId())
                .params(page.params())
                .details(page.details())
                .createDuration(page.createDuration())
                .status(convertToPbEnum(ClientEvent.ShowEvent.Status.class, page.status(), 1))
                .actionType(convertToPbEnum(ClientEvent.ShowEvent.ActionType.class, page.actionType(), 1))
                .pageType(convertToPbEnum(ClientEvent.UrlPackage.PageType.class, page.pageType(), 1))
                .commonParams(buildCommonParams(page.commonParams()))
                .build());
    }
}
