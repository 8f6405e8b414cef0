package com.bumptech.glide.load.b;

import android.os.Handler;

/**
 * Recycles resources on the main thread, posting them to the handler when a recycle is already in progress.
 */
class z {

  private boolean a;
  private Handler b_3;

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
