/*
 * Report severities, each sent as its lowercase label in the loglevel part of a feedback upload.
 */
package com.yy.android.educommon.feedback;

public enum LogLevel {

    INFO("info"), ERROR("error"), FATAL("fatal"), FEEDBACK("feedback"), CRASH("crash");

    private LogLevel(String label) {
        this.label = label;
    }

    private String label;

    public String getLabel() {
        return label;
    }

}
