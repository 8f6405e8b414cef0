/*
 * Receives a send outcome; FeedbackTask passes true only after HTTP 200.
 */
package com.yy.android.educommon.feedback;

public interface FeedbackCallback {
    void onResult(boolean success);
}
