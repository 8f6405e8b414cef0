package com.bumptech.glide.util;

import android.os.Looper;

/**
 * Thread checks.
 */
public final class Util {

  private Util() {
  }

  /**
   * Throws an {@link java.lang.IllegalArgumentException} if called on a thread other than the main thread.
   */
  public static void assertMainThread() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalArgumentException("You must call this method on the main thread");
    }
  }
}
