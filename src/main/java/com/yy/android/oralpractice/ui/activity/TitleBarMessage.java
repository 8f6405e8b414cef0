/*
 * Plain holder for title-bar settings, which the web bridge fills in and posts to the activity's
 * handler.
 */
package com.yy.android.oralpractice.ui.activity;

class TitleBarMessage {

    public int showMenu;

    public String title;

    public String backUrl;

    public int newMessage;

    public String pageName;

    final OralWebViewActivity activity;

    TitleBarMessage(OralWebViewActivity activity){
        this.activity = activity;
    }
}
