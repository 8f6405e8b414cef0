/*
 * Shows the user's test report list in the JavaScript-bridged web view and passes a new-message
 * count back to its caller. onCreate builds the report URL from a ticket exchanged for the stored
 * uid, the device id and the uid, and then loads it. onResultReceived retitles the screen and sets
 * canGoBack and url for the inherited back-key handling. finish always returns RESULT_OK with the
 * latest newMessage count, which is 0 if no message has arrived.
 */
package com.yy.android.oralpractice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yy.android.educommon.app.ActivityTracker;
import com.yy.android.educommon.crash.DebugLogger;
import com.yy.android.educommon.widget.TitleBar;
import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.util.TicketUtils;
import com.yy.android.oralpractice.util.UserPrefs;
import com.yy.android.udbopensdk.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 测试报告页面
 * 
 */

public class ReportActivity extends OralWebViewActivity {
    private int newMessageCount;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.getInstance().setActivity(this);

        setContentView(R.layout.activity_report);
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(R.string.title_report);
            titleBar.setLeftTextBackground(R.drawable.btn_back_selector);
            titleBar.setOnLeftClickListener(new ReportTitleListener(this));
        }

        long yyuid = UserPrefs.getYyuid(this);
        try {
            String ticket = TicketUtils.exchangeTicket(yyuid, "YOUR_APP_ID");
            // A null ticket is encoded as an empty parameter instead of making URLEncoder fail.
            String urlStr = "https://service.example/appPractice/client/reportList?ver=2&ticket=" + URLEncoder.encode(ticket == null ? "" : ticket, "utf-8")
                    + "&devid=" + CommonUtils.getImei() + "&uid=" + yyuid + "&appid=YOUR_APP_ID";

            // Logs only the part before the query, so the ticket and ids stay out of the log.
            DebugLogger.log(this, urlStr.substring(0, urlStr.indexOf('?')));
            getWebView().loadUrl(urlStr);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 改变标题
     */
    @Override
    protected void onResultReceived(final int showMenu, final String title, final String backUrl, final int newMessageCount,
            final String pageName) {
        this.newMessageCount = newMessageCount;
        TitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
        // showMenu 1 marks a top-level page, where back leaves the activity; any other value makes
        // back load backUrl, or go through web history when backUrl is empty.
        if (showMenu == 1) {
            canGoBack = false;
            url = null;
        }
        else {
            canGoBack = true;
            url = backUrl;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("newMessage", newMessageCount);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
