package com.bumptech.glide.load.b;

import android.util.Log;

/**
 * Attempts to load a resource from the disk cache on the current background thread and falls back to
 * decoding it from source data.
 */
class u implements Runnable {

  private final a_2<?, ?, ?> c;
  final private v b;
  private final com.bumptech.glide.i a;
  private w d;

  private volatile boolean e;

  public u(v callback, a_2<?, ?, ?> decodeJob, com.bumptech.glide.i priority) {
    this.b = callback;
    this.c = decodeJob;
    this.d = w.CACHE;
    this.a = priority;
  }

  public void a() {
    e = true;
    c.d();
  }

  public void run() {
    if (e) {
      return;
    }

    y<?> resource = null;
    Exception exception = null;
    try {
      resource = c();
    } catch (Exception ex) {
      if (Log.isLoggable("EngineRunnable", Log.VERBOSE)) {
        Log.v("EngineRunnable", "Exception decoding", ex);
      }
      exception = ex;
    }

    if (e) {
      if (resource != null) {
        resource.d();
      }
      return;
    }

    if (resource == null) {
      a(exception);
    } else {
      a(resource);
    }
  }

  private boolean b() {
    return d == w.CACHE;
  }

  private void a(y<?> resource) {
    b.a(resource);
  }

  private void a(Exception exception) {
    if (b()) {
      // Schedule to retry from source
      d = w.SOURCE;
      b.b(this);
    } else {
      b.a(exception);
    }
  }

  private y<?> c() throws Exception {
    return b() ? d() : e();
  }

  private y<?> d() throws Exception {
    y<?> result = null;
    try {
      result = c.a();
    } catch (Exception ex) {
      if (Log.isLoggable("EngineRunnable", Log.DEBUG)) {
        Log.d("EngineRunnable", "Exception decoding result from cache: " + ex);
      }
    }

    if (result == null) {
      result = c.b();
    }
    return result;
  }

  private y<?> e() throws Exception {
    return c.c();
  }

}
