package com.yy.android.educommon.crash;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.yy.android.educommon.app.ActivityTracker;
import com.yy.android.educommon.feedback.FeedbackCallback;
import com.yy.android.educommon.util.DeviceInfo;

import org.apache.commons.io.FileUtils;

/**
 * Replaces the default uncaught-exception handler. It saves a crash report file and waits for
 * onResult before the process is ended.
 */
public class CrashHandler implements FeedbackCallback, Thread.UncaughtExceptionHandler {

    private volatile boolean reportSent = false;

    /**
     * Called by the CrashCallback after uploading the report file; success or failure both end the
     * crashing thread's wait.
     */
    @Override
    public void onResult(boolean success) {
        reportSent = true;
    }

    private CrashCallback callback;
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    Context context;
    private String reportPath;
    String toastMessage;

    private CrashHandler() {
    }

    /**
     * 获取采集器实例
     *
     * @return 实例
     */
    public static CrashHandler getInstance() {
        // Lazily created on first call.
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private Properties reportData = new Properties();

    /**
     * 初始化
     *
     * @param context 上下文
     * @param message 提示的消息
     * @param reportPath 上报文件路径
     * @param callback 回调
     */
    public void init(String reportPath, String message, Context context, CrashCallback callback) {
        this.context = context;
        // LoggingExceptionHandler is made the previous default, so the crash is passed on to it
        // after the report; it only logs and returns, then onReport runs and the process is ended.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler());
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.reportPath = reportPath;
        toastMessage = message;
        this.callback = callback;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("CrashHandler", "", e);
        try {
            DebugLogger.logUncaughtException(t, e);
            // handleCrash always returns true, so this branch is always taken.
            if (handleCrash(e) || defaultHandler == null) {
                if (!TextUtils.isEmpty(toastMessage)) {
                    new ToastThread(this).start();
                }
                try {
                    // Polls once per second with no time limit. The process ends only after
                    // onResult is called or the wait is interrupted. With no callback or no report
                    // file nothing was handed over, so nothing will call onResult and there is no wait.
                    while (!reportSent && callback != null && new File(getReportPath()).exists()) {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e1) {
                    Log.e("CrashHandler", "Error : ", e1);
                }
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
                if (reportData != null && callback != null) {
                    callback.onReport(reportData.toString());
                }
                DebugLogger.warn(this, "Process was kill!");
                Activity curActivity = ActivityTracker.getInstance().getActivity();
                if (curActivity != null) {
                    curActivity.finish();
                }
                Process.killProcess(Process.myPid());
                System.exit(10);
            } else {
                defaultHandler.uncaughtException(t, e);
            }
        } catch (Exception ex) {
            // When handling the crash fails, the process is still ended.
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    /**
     * A null throwable skips collecting, saving and sending.
     */
    private boolean handleCrash(Throwable e) {
        if (e == null) {
            return true;
        }
        // Device info is collected first so the saved file includes it. The file is written before
        // sendReportIfExists checks for it.
        DeviceInfo.collectInfo(reportData, context);
        saveReport(e);
        // try to send report
        sendReportIfExists();
        return true;
    }

    private void saveReport(Throwable e) {
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        // printStackTrace already includes "Caused by" sections, so each cause appears again here
        // as its own trace.
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String stacktrace = result.toString();
        printWriter.close();
        // The file holds Properties.toString() output, in the form {KEY=value, ...}.
        reportData.put("STACK_TRACE", stacktrace);
        try {
            File reportFile = new File(getReportPath());
            FileUtils.touch(reportFile);
            FileUtils.writeStringToFile(reportFile, reportData.toString(), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            Log.e("CrashHandler", "an error occured while writing report file...", ex);
        }
    }

    private String getReportPath() {
        return reportPath;
    }

    /**
     * Does nothing when the report file is absent or no callback was given.
     */
    public void sendReportIfExists() {
        File reportFile = new File(getReportPath());
        if (reportFile.exists()) {
            if (callback != null) {
                callback.onReportFile(getReportPath(), this);
            }
        }
    }

}
