/*
 * Static wrappers over android.util.Log. Most overloads pass the tag through tag() and the message
 * through format(), then choose the level. log and info both write at info level. d and logDebug
 * use the tag string as given and skip tag().
 */
package com.yy.android.educommon.crash;

import android.util.Log;

/**
 * Writes to android.util.Log. A tag that is not a String stands for its class's simple name;
 * the message is formatted with String.format only when arguments are given.
 */
public class DebugLogger {

    public static final String TAG = "DebugLogger";

    private static String tag(Object tag) {
        // The tag must be non-null: a null fails the instanceof test, and getClass then throws
        // NullPointerException.
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    private static String format(String msg, Object... args) {
        // For example, "50%" with no args is logged unchanged; once args are given, the text is a
        // format pattern, and a mismatched pattern makes String.format throw.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void log(Object tag, String msg, Object... args) {
        Log.i(tag(tag), format(msg, args));
    }

    public static void info(Object tag, String msg, Object... args) {
        Log.i(tag(tag), format(msg, args));
    }

    public static void debug(Object tag, String msg, Object... args) {
        Log.d(tag(tag), format(msg, args));
    }

    public static void warn(Object tag, String msg, Object... args) {
        Log.w(tag(tag), format(msg, args));
    }

    public static void error(Object tag, String msg, Object... args) {
        Log.e(tag(tag), format(msg, args));
    }

    /**
     * With a Throwable as the third argument, Java picks this fixed-arity overload before the
     * varargs one, so the stack trace is logged rather than used as a format argument.
     */
    public static void error(Object tag, String msg, Throwable e) {
        Log.e(tag(tag), msg, e);
    }

    public static void error(Object tag, Throwable e) {
        Log.e(tag(tag), "", e);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logException(Object tag, Throwable e) {
        Log.e(tag(tag), "", e);
    }

    public static void logUncaughtException(Thread t, Throwable e) {
        // Always logged under the fixed TAG; a null thread is named as "null" in the message.
        Log.e(TAG, "uncaught exception in thread " + (t == null ? "null" : t.getName()), e);
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
