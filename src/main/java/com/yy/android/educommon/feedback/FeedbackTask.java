/*
 * Runnable that makes one blocking sendFeedback call with the captured arguments on whichever
 * thread runs it, then passes the true/false outcome to the callback.
 */
package com.yy.android.educommon.feedback;

class FeedbackTask implements Runnable {
    final FeedbackController controller;
    private String message;
    private String filePath;
    private String userName;
    private long uid;
    private LogLevel level;
    private FeedbackCallback callback;

    FeedbackTask(FeedbackController controller, String message, String filePath, String userName, long uid,
        LogLevel level,
        FeedbackCallback callback) {
        this.controller = controller;
        this.message = message;
        this.filePath = filePath;
        this.userName = userName;
        this.uid = uid;
        this.level = level;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean result = controller.sendFeedback(message, filePath, userName, uid,level);
        // With no callback, the result is dropped after the send finishes.
        if (callback != null) {
            callback.onResult(result);
        }
    }

}
