package com.yy.android.oralpractice.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds its referent weakly, so pending messages do not keep it alive. Messages that arrive after
 * it is collected are dropped. Counted sends keep at most one message of a given what queued: a
 * pending one is removed before the new one is sent.
 */
public abstract class WeakRefHandler<T> extends Handler {

    private WeakReference<T> ref;

    public WeakRefHandler(T referent) {
        super();
        ref = new WeakReference<T>(referent);
    }

    public WeakRefHandler(T referent, Looper looper) {
        super(looper);
        ref = new WeakReference<T>(referent);
    }

    @Override
    public void handleMessage(Message msg) {
        T referent = ref.get();
        if (referent != null) {
            onMessageReceived(referent, msg);
        }
    }

    protected abstract void onMessageReceived(T referent, Message msg);

    public final boolean sendCounted(Message msg) {
        return sendCountedDelayed(msg, 0);
    }

    public final boolean sendCountedDelayed(Message msg, long delayMillis) {
        removeMessages(msg.what);
        return sendMessageDelayed(msg, delayMillis);
    }
}
