package com.kwai.common.internal.log.model;

import android.os.Bundle;

import com.kwai.common.internal.report.IReportData;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.NoneUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for log events reported through IReportData. The builders below return an anonymous
 * subclass of it, and the timestamp is the only state held here.
 */
public abstract class LogData implements IReportData {
    private long timestamp;

    @Deprecated
    public static CustomBuilder createCustomBuilder(String key, String value) {
        return new CustomBuilder(LogType.CUSTOM, key, value);
    }

    @Deprecated
    public static ElementBuilder createElementBuilder() {
        return new ElementBuilder(LogType.Element);
    }

    @Deprecated
    public static LaunchBuilder createLaunchBuilder() {
        return new LaunchBuilder(LogType.LAUNCH);
    }

    @Deprecated
    public static PageBuilder createPageBuilder() {
        return new PageBuilder(LogType.PAGE);
    }

    /**
     * The only factory not marked deprecated. TaskBuilder inherits action, realTime and params
     * from ElementBuilder and adds operationType, sessionId, status, subBiz and type.
     */
    public static TaskBuilder createTaskBuilder() {
        return new TaskBuilder(LogType.TASK);
    }

    public abstract String getAction();

    public abstract int getActionType();

    public abstract long getCreateTime();

    public abstract String getDetails();

    /**
     * Writes every field under a fixed key, including fields a builder never set. Unset ints come
     * out as 0, which is the UNKNOWN_* value in most of the constant tables below. Renaming a key
     * changes the reported payload.
     */
    @Override
    public String getContent() {
        JSONObject content = new JSONObject();
        AllInSdkUtil.putJson(content, "KanasType", getKanasType());
        AllInSdkUtil.putJson(content, "Detail", getDetails());
        AllInSdkUtil.putJson(content, "IsRealTime", isRealTime());
        AllInSdkUtil.putJson(content, "Params", getParams());
        AllInSdkUtil.putJson(content, "OperationType", getOperationType());
        AllInSdkUtil.putJson(content, "SessionId", getSessionId());
        AllInSdkUtil.putJson(content, "Type", getType());
        AllInSdkUtil.putJson(content, "ActionType", getActionType());
        AllInSdkUtil.putJson(content, "Status", getStatus());
        AllInSdkUtil.putJson(content, "Name", getName());
        AllInSdkUtil.putJson(content, "CreateTime", getCreateTime());
        AllInSdkUtil.putJson(content, "Mode", getMode());
        AllInSdkUtil.putJson(content, "Source", getSource());
        AllInSdkUtil.putJson(content, "SubBiz", getSubBiz());

        return content.toString();
    }

    public abstract LogType getKanasType();

    public abstract int getMode();

    public abstract String getName();

    public abstract int getOperationType();

    public abstract Bundle getParams();

    public abstract String getSessionId();

    public abstract int getSource();

    public abstract int getStatus();

    public abstract String getSubBiz();

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    public abstract int getType();

    /**
     * Log data is always reported as non-prompt, and subclasses cannot change this.
     */
    @Override
    public final boolean isPromptly() {
        return false;
    }

    public abstract boolean isRealTime();

    @Override
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The content is parsed back into a JSONObject so it nests as an object rather than an escaped
     * string. If parsing fails, the stack trace is printed and "content" is left out, while
     * "action" is still written.
     */
    @Override
    public String toJson() {
        JSONObject obj = new JSONObject();
        AllInSdkUtil.putJson(obj, "action", getAction());
        try {
            AllInSdkUtil.putJson(obj, "content", new JSONObject(getContent()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    public interface PageStatus {

        int FAIL = 2;

        int SUCCESS = 1;

        int UNKNOWN_STATUS = 0;
    }

    public interface ActionType {

        int CLICK = 1;

        int DOWN_PULL = 5;

        int LEFT_PULL = 2;

        int RIGHT_PULL = 3;

        int UNKNOWN_ACTION_TYPE = 0;

        int UP_PULL = 4;
    }

    public interface Platform {

        int ANDROID_PAD = 2;

        int ANDROID_PHONE = 1;

        int IPAD = 4;

        int IPHONE = 3;

        int UNKNOWN_PLATFORM = 0;

        int WINDOWS_PC = 5;
    }

    public interface Source {

        int APP = 5;

        int LAUNCHER = 1;

        int NOTIFICATION_BAR = 2;

        int PUSH = 6;

        int UNKNOWN_SOURCE = 0;

        int URI = 4;

        int WEB_VIEW = 3;

    }

    public interface Mode {

        int COLD = 1;

        int HOT = 2;

        int RESUME = 3;

        int UNKNOWN_MODE = 0;

    }

    public interface Type {

        int BACKGROUND_TASK_EVENT = 3;

        int STAY_LENGTH_STAT_EVENT = 2;

        int UNKNOWN_TYPE = 0;

        int USER_OPERATION = 1;

    }

    public interface Status {

        int CANCEL = 9;

        int FAIL = 8;

        int FINISH = 10;

        int PAUSE = 3;

        int PENDING = 5;

        int PROCESSING = 6;

        int RESUME = 4;

        int RETRY = 2;

        int START = 1;

        int SUCCESS = 7;

        int UNKNOWN_STATUS = 0;

    }

    public interface OperationType {

        int CLICK = 1;

        int DOUBLE_CLICK = 2;

        int DRAG = 6;

        int LONG_PRESS = 4;

        int PULL = 5;

        int PULL_DOWN = 8;

        int PULL_UP = 9;

        int SCALE = 7;

        int TRIPLE_CLICK = 3;

        int UNKNOWN_OPERATION = 0;

    }

    /**
     * State shared by all builders. Fields keep Java defaults except params, which starts as an
     * empty Bundle, and subBiz, which starts as an empty string.
     */
    private static class Builder {
        String action;

        int actionType;

        long createTime;

        String details;

        int mode;

        String name;

        int operationType;

        Bundle params = new Bundle();

        boolean realTime;

        String sessionId;

        int source;

        int status;

        String subBiz = "";

        int type;

        LogType kanasType;

        public Builder(LogType type) {
            kanasType = type;
        }

        /**
         * The returned LogData does not copy these fields. Its getters read the builder on every
         * call, so changing the builder after build() also changes the object already built.
         * getParams() hands out the builder's own Bundle.
         */
        public LogData build() {
            // Only reachable when a builder constructor is given a null type. The factory methods
            // always pass a LogType constant.
            if (kanasType == null) {
                throw new IllegalArgumentException(" KanasType can not be null");
            }
            return new LogData() {
                @Override
                public String getAction() {
                    return action;
                }

                @Override
                public int getActionType() {
                    return actionType;
                }

                @Override
                public long getCreateTime() {
                    return createTime;
                }

                @Override
                public String getDetails() {
                    return details;
                }

                @Override
                public LogType getKanasType() {
                    return kanasType;
                }

                @Override
                public int getMode() {
                    return mode;
                }

                @Override
                public String getName() {
                    return name;
                }

                @Override
                public int getOperationType() {
                    return operationType;
                }

                @Override
                public Bundle getParams() {
                    return params;
                }

                @Override
                public String getSessionId() {
                    return sessionId;
                }

                @Override
                public int getSource() {
                    return source;
                }

                @Override
                public int getStatus() {
                    return status;
                }

                @Override
                public String getSubBiz() {
                    return subBiz;
                }

                @Override
                public int getType() {
                    return type;
                }

                @Override
                public boolean isRealTime() {
                    return realTime;
                }
            };
        }

        public Builder detail(String details) {
            this.details = details;
            return this;
        }

        /**
         * Replaces earlier params instead of merging with them, so a second call drops the pairs
         * from the first. The incoming Bundle is copied, so later puts into the caller's Bundle
         * are not seen.
         */
        public Builder params(Bundle pairs) {
            params = new Bundle(pairs);
            return this;
        }

    }

    public static class CustomBuilder extends Builder {
        /**
         * The single key/value pair goes through params(), so calling params() afterwards discards
         * it.
         */
        CustomBuilder(LogType type, String key, String value) {
            super(type);
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            params(bundle);
        }

        @Override
        public LogData build() {
            return super.build();
        }
    }

    /**
     * The overrides return TaskBuilder so that chained calls keep access to the task-only setters.
     */
    public static class TaskBuilder extends ElementBuilder {
        public TaskBuilder(LogType type) {
            super(type);
        }

        @Override
        public TaskBuilder action(String action) {
            this.action = action;
            return this;
        }

        @Override
        public LogData build() {
            // Checked here and again in ElementBuilder.build(). Any action that
            // NoneUtil.isValidString rejects makes the build throw IllegalArgumentException.
            if (!NoneUtil.isValidString(action)) {
                throw new IllegalArgumentException(" action can not be null");
            }
            return super.build();
        }

        @Override
        public TaskBuilder detail(String details) {
            this.details = details;
            return this;
        }

        public TaskBuilder operationType(int operationType) {
            this.operationType = operationType;
            return this;
        }

        @Override
        public TaskBuilder params(Bundle pairs) {
            params = new Bundle(pairs);
            return this;
        }

        @Override
        public TaskBuilder realTime(boolean isRealTime) {
            this.realTime = isRealTime;
            return this;
        }

        public TaskBuilder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public TaskBuilder status(int status) {
            this.status = status;
            return this;
        }

        public TaskBuilder subBiz(String subBiz) {
            this.subBiz = subBiz;
            return this;
        }

        public TaskBuilder type(int type) {
            this.type = type;
            return this;
        }
    }

    public static class ElementBuilder extends Builder {
        public ElementBuilder(LogType type) {
            super(type);
        }

        public ElementBuilder action(String action) {
            this.action = action;
            return this;
        }

        @Override
        public LogData build() {
            // Any action that NoneUtil.isValidString rejects throws IllegalArgumentException
            // before any LogData is created.
            if (!NoneUtil.isValidString(action)) {
                throw new IllegalArgumentException(" action can not be null");
            }
            return super.build();
        }

        @Override
        public ElementBuilder detail(String details) {
            this.details = details;
            return this;
        }

        @Override
        public ElementBuilder params(Bundle pairs) {
            params = new Bundle(pairs);
            return this;
        }

        public ElementBuilder realTime(boolean isRealTime) {
            this.realTime = isRealTime;
            return this;
        }

    }

    public static class PageBuilder extends Builder {
        public PageBuilder(LogType type) {
            super(type);
        }

        public PageBuilder actionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        /**
         * The value is stored as createTime and reported under "CreateTime".
         */
        public PageBuilder createDuration(long createTime) {
            this.createTime = createTime;
            return this;
        }

        @Override
        public PageBuilder detail(String details) {
            this.details = details;
            return this;
        }

        public PageBuilder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Writes status, which is reported under "Status".
         */
        public PageBuilder pageSate(int pageState) {
            this.status = pageState;
            return this;
        }
    }

    public static class LaunchBuilder extends Builder {
        public LaunchBuilder(LogType type) {
            super(type);
        }

        @Override
        public LaunchBuilder detail(String details) {
            this.details = details;
            return this;
        }

        public LaunchBuilder mode(int mode) {
            this.mode = mode;
            return this;
        }

        public LaunchBuilder source(int source) {
            this.source = source;
            return this;
        }
    }

}
