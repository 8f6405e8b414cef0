/*
 * Uncaught-exception handler that only writes a warning with the thread name and stack trace, then
 * returns.
 */
package com.yy.android.educommon.crash;

final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A null thread is logged under the name "null".
        String threadName = t == null ? "null" : t.getName();
        DebugLogger.warn(DebugLogger.TAG, "thread %s, exception stack trace: %s.", threadName, DebugLogger.getStackTraceString(e));
    }
}
