package com.yy.android.educommon.push;

// Holds the single PushClient instance

final class PushClientHolder {
    /**
     * Created on first getInstance; class initialisation makes it happen once even across threads.
     */
    static final PushClient instance = new PushClient();
}
