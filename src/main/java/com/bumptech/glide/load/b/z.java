package com.bumptech.glide.load.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Recycles resources on the main thread, posting them to the handler when a recycle is already in progress.
 */
class z {

  private boolean a;
  private final Handler b_3 = new Handler(Looper.getMainLooper(), new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      if (message.what == 1) {
        ((y<?>) message.obj).d();
        return true;
      }
      return false;
    }
  });

  public void a(y<?> resource) {
    com.bumptech.glide.d.b.a();
    if (a) {
      b_3
              .obtainMessage(1, resource)
              .sendToTarget();
    } else {
      a = true;
      resource.d();
      a = false;
    }
  }
}
