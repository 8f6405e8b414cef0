package com.yy.android.educommon.crash;

/**
 * The implementer uploads the crash data and must call handler.onResult afterwards, or the
 * crashing thread keeps waiting.
 */
public interface CrashCallback {

    /**
     * 需要上报崩溃内容时的回调
     *
     * @param report 崩溃内容
     */
    void onReport(String report);

    /**
     * 需要上报崩溃文件时的回调
     * 
     * @param filePath   崩溃内容的文件
     * @param handler    崩溃处理器，上报结束后需调用其onResult
     */
    void onReportFile(String filePath, CrashHandler handler);

}
