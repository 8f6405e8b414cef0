/*
 * Shows the crash handler's toast message from a new thread while the crashing thread waits.
 */
package com.yy.android.educommon.crash;

import android.os.Looper;
import android.widget.Toast;

class ToastThread extends Thread {

    final CrashHandler crashHandler;

    ToastThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        // Toast needs a Looper on this thread, and loop keeps the thread alive to display it.
        Looper.prepare();
        Toast.makeText(crashHandler.context, crashHandler.toastMessage, Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
