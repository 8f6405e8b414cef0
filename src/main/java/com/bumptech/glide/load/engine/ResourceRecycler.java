package com.bumptech.glide.load.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Recycles resources on the main thread, posting them to the handler when a recycle is already in progress.
 */
class ResourceRecycler {

  private boolean isRecycling;
  private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      if (message.what == 1) {
        ((Resource<?>) message.obj).recycle();
        return true;
      }
      return false;
    }
  });

  public void recycle(Resource<?> resource) {
    com.bumptech.glide.util.Util.assertMainThread();
    if (isRecycling) {
      handler
              .obtainMessage(1, resource)
              .sendToTarget();
    } else {
      isRecycling = true;
      resource.recycle();
      isRecycling = false;
    }
  }
}
