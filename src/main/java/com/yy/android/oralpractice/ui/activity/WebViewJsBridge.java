/*
 * JavaScript bridge that exposes updateTitleBar to the page. It packs the arguments into a
 * TitleBarMessage and posts it to the activity's handler. The title bar is then changed on that
 * handler's thread, not on the bridge thread that JavaScript calls arrive on.
 */
package com.yy.android.oralpractice.ui.activity;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.yy.android.educommon.crash.DebugLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewJsBridge {

    final OralWebViewActivity activity;

    public WebViewJsBridge(OralWebViewActivity activity){
        this.activity = activity;
    }

    /**
     * 设置标题栏信息
     *
     * @param showMenu   是否显示菜单按钮
     * @param title      设置标题栏Title
     * @param backUrl    返回按钮跳转地址（URL编码）
     * @param newMessage 是否有新消息
     * @param pageName   页面名字
     */

    @JavascriptInterface
    public void updateTitleBar(int showMenu, String title, String backUrl, int newMessage, String pageName) {
        DebugLogger.info(this,"showMainMenu: %d ,title: %s ,backUrl: %s ,newMessage: %d , pageName: %s ", showMenu, title, backUrl, newMessage, pageName);
        TitleBarMessage titleBarMessage = new TitleBarMessage(activity);
        titleBarMessage.showMenu = showMenu;
        titleBarMessage.title = title;
        // An empty backUrl becomes null; a non-empty one is URL-decoded as UTF-8, e.g. %2Fhome
        // becomes /home.
        if (!TextUtils.isEmpty(backUrl)) {
            try {
                backUrl = URLDecoder.decode(backUrl, "utf-8");
                titleBarMessage.backUrl = backUrl;
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }else{
            titleBarMessage.backUrl = null;
        }
        titleBarMessage.newMessage = newMessage;
        titleBarMessage.pageName = pageName;
        // The message's what is left at 0, so only obj carries the title-bar data.
        Message msg = Message.obtain();
        msg.obj = titleBarMessage;
        activity.handler.sendMessage(msg);
    }
}
