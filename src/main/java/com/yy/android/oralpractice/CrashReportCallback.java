package com.yy.android.oralpractice;

import com.yy.android.educommon.crash.CrashCallback;
import com.yy.android.educommon.crash.CrashHandler;
import com.yy.android.educommon.feedback.FeedbackController;
import com.yy.android.educommon.feedback.LogLevel;
import com.yy.android.oralpractice.util.UserPrefs;

/**
 * Uploads the crash report file through FeedbackController. The CrashHandler receives the result,
 * which ends the crashing thread's wait.
 */
class CrashReportCallback implements CrashCallback {

    final OralApp app;

    CrashReportCallback(OralApp app) {
        this.app = app;
    }

    @Override
    public void onReport(String report) {
        // The same content was already uploaded as the report file.
    }

    @Override
    public void onReportFile(String filePath, CrashHandler handler) {
        FeedbackController.getInstance().sendAsync("crash", filePath, UserPrefs.getNickName(app),
                app.getYyuid(), LogLevel.CRASH, handler);
    }
}
