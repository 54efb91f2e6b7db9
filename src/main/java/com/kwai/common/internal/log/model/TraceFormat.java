/*
 * Formats one trace line from a level letter, a local timestamp with milliseconds, the process id,
 * the thread name and id, an optional tag, the message, and an optional stack trace. The Thread
 * overload unpacks the thread and delegates to the string overload. getLevelPrefix and
 * getTraceTimeFormatString build the first two parts and can also be called alone. The class holds
 * no per-instance state, so DEFAULT can be shared.
 */
package com.kwai.common.internal.log.model;

import android.os.Process;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

public class TraceFormat {
    public static final TraceFormat DEFAULT = new TraceFormat();

    /**
     * Written in place of the thread part when the thread name is empty.
     */
    public static final String NOT_AVALIBLE = "N/A";

    public static final String STR_DEBUG = "D";

    public static final String STR_ERROR = "E";

    public static final String STR_INFO = "I";

    public static final String STR_UNKNOWN = "-";

    public static final String STR_VERBOSE = "V";

    public static final String STR_WARN = "W";

    public static final String TRACE_TIME_FORMAT = "%Y-%m-%d %H:%M:%S";

    public static final String getLevelPrefix(int level) {
        // levels are bit flags, not android.util.Log priorities
        switch (level) {
            case 1:
                return STR_VERBOSE;
            case 2:
                return STR_DEBUG;
            case 4:
                return STR_INFO;
            case 8:
                return STR_WARN;
            case 16:
                return STR_ERROR;
            default:
                break;
        }
        // Any value other than the five single flags, such as a combined 3 (1|2), yields "-".
        return STR_UNKNOWN;
    }

    public static String getTraceTimeFormatString(long time) {
        // Time.format has only second resolution, so milliseconds come from the remainder and are
        // padded to three digits: time 1005 gives ms 5 and suffix ".005", and 1050 gives ".050".
        long ms = time % 1000;
        // A new Time uses the default time zone, so the text is local time.
        Time t = new Time();
        t.set(time);
        StringBuilder sp = new StringBuilder();
        sp.append(t.format(TRACE_TIME_FORMAT));
        sp.append('.');
        if (ms < 10) {
            sp.append("00");
        } else if (ms < 100) {
            sp.append('0');
        }
        sp.append(ms);
        return sp.toString();
    }

    public String formatTrace(int level,
                              String threadName,
                              long threadId,
                              long time,
                              String tag,
                              String msg,
                              Throwable e) {

        try {
            StringBuilder sb = new StringBuilder();
            sb.append(getLevelPrefix(level));
            sb.append('/');
            sb.append(getTraceTimeFormatString(time));
            sb.append(' ');
            int pid = Process.myPid();
            sb.append("[" + pid + "]");
            sb.append('[');
            // An empty or null name prints N/A and drops the thread id, for example
            // "[1234][N/A][Net] hi".
            if (TextUtils.isEmpty(threadName)) {
                sb.append(NOT_AVALIBLE);
            } else {
                sb.append(threadName);
                sb.append(":");
                sb.append(threadId);
            }
            // Without a tag the third bracket group is left out: "[1234][main:1] hi" versus
            // "[1234][main:1][Net] hi". Both branches end the line with a newline.
            if (TextUtils.isEmpty(tag)) {
                sb.append(']');
                sb.append(' ');
                sb.append(msg);
                sb.append('\n');
            } else {
                sb.append(']');
                sb.append('[');
                sb.append(tag);
                sb.append(']');
                sb.append(' ');
                sb.append(msg);
                sb.append('\n');
            }

            // The stack trace follows the message line, so one call can return several lines.
            if (e != null) {
                sb.append("****Exception : \n");
                sb.append(Log.getStackTraceString(e));
                sb.append('\n');
            }
            return sb.toString();
        } catch (OutOfMemoryError e1) {
            //没办法，没内存了
            return "";
        }
    }

    public String formatTrace(int level, Thread thread, long time, String tag, String msg, Throwable e) {
        // A null thread gives a null name, which the string overload prints as N/A, so the -1 id
        // is never printed.
        return formatTrace(level,
                (null != thread ? thread.getName() : null),
                (null != thread ? thread.getId() : -1),
                time,
                tag,
                msg,
                e);
    }
}
