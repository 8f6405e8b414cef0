/*
 * Creates the single ActivityTracker when getInstance first touches this class.
 */
package com.yy.android.educommon.app;

final class ActivityTrackerHolder {
    static final ActivityTracker INSTANCE =  new ActivityTracker();
}
