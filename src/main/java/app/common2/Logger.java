/*
 * Logs to logcat. Every public entry point delegates to printLog with a fixed level. printLog
 * drops messages below logLevel, builds the tag from the static prefix plus either the given tag
 * or the calling class's simple name, and appends any throwable's stack trace to the message. The
 * throwable-only methods log at ERROR with no tag, while dumpStack and trace log the current stack
 * at DEBUG. uploadLog only logs the request and shows a toast.
 */
package app.common2;

import android.content.Context;
import android.util.Log;

import common.util.AppUtils;

/**
 * 日志工具: 按级别输出到 logcat.
 */
public class Logger {
    /**
     * Prefix placed before every tag; with the default empty prefix, tags appear unchanged.
     */
    public static String tag = "";
    /** logcat 输出的最低级别 (Log.VERBOSE..Log.ASSERT) */
    public static int logLevel = Log.DEBUG;
    /** 写文件的最低级别; 此版本不写文件 */
    public static int fileLevel = Log.INFO;

    /**
     * True when DEBUG messages pass the logcat filter, that is, when logLevel is VERBOSE or DEBUG.
     */
    public static boolean isDebug() {
        return logLevel <= Log.DEBUG;
    }

    /**
     * True when INFO messages pass, that is, when logLevel is INFO or lower.
     */
    public static boolean isEnabled() {
        return logLevel <= Log.INFO;
    }

    public static void printLog(int level, String tag, String msg, Throwable tr) {
        // Android levels rise from VERBOSE (2) to ASSERT (7); with the default DEBUG (3), VERBOSE
        // calls are dropped and DEBUG and above are printed.
        if (level < logLevel) {
            return;
        }
        String t = Logger.tag + (tag == null ? callerName() : tag);
        // A null message becomes an empty string, so a throwable-only call prints just the stack
        // trace.
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, t, text);
    }

    private static String callerName() {
        // Skips the frames that belong to Logger itself (callerName, printLog and the public
        // wrapper) and returns the simple name of the first outside class, e.g.
        // app.common2.TrampolineActivity gives TrampolineActivity; nested classes keep their $
        // suffix.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement e : stack) {
            if (!e.getClassName().equals(Logger.class.getName())) {
                String name = e.getClassName();
                return name.substring(name.lastIndexOf('.') + 1);
            }
        }
        return "";
    }

    public static void log(int level, String tag, String msg, Throwable tr) {
        printLog(level, tag, msg, tr);
    }

    public static void log(String tag, String msg) {
        printLog(Log.DEBUG, tag, msg, null);
    }

    public static void log(Throwable tr) {
        printLog(Log.ERROR, null, null, tr);
    }

    public static void d(String tag, String msg) {
        printLog(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        printLog(Log.DEBUG, tag, msg, null);
    }

    public static void logDebug(String tag, String msg) {
        printLog(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        printLog(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        printLog(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        printLog(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        printLog(Log.ERROR, tag, msg, null);
    }

    public static void e(Throwable tr) {
        printLog(Log.ERROR, null, null, tr);
    }

    public static void error(String tag, String msg) {
        printLog(Log.ERROR, tag, msg, null);
    }

    public static void error(Throwable tr) {
        printLog(Log.ERROR, null, null, tr);
    }

    public static void logException(Throwable tr) {
        printLog(Log.ERROR, null, null, tr);
    }

    public static void logThrowable(Throwable tr) {
        printLog(Log.ERROR, null, null, tr);
    }

    public static void logError(Throwable tr) {
        printLog(Log.ERROR, null, null, tr);
    }

    public static void printStackTrace(Throwable tr) {
        printLog(Log.ERROR, null, null, tr);
    }

    public static void dumpStack() {
        printLog(Log.DEBUG, null, "dumpStack", new Throwable());
    }

    public static void trace() {
        printLog(Log.DEBUG, null, "trace", new Throwable());
    }

    /** 日志只输出到 logcat, 没有日志文件可上传 */
    public static void uploadLog(Context context, String userId) {
        printLog(Log.INFO, null, "uploadLog userId=" + userId, null);
        AppUtils.showToast(context, "没有可上传的日志", 0);
    }
}
