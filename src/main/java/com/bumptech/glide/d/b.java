package com.bumptech.glide.d;

import android.os.Looper;

/**
 * Thread checks.
 */
public final class b {

  private b() {
  }

  /**
   * Throws an {@link java.lang.IllegalArgumentException} if called on a thread other than the main thread.
   */
  public static void a() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalArgumentException("You must call this method on the main thread");
    }
  }
}
