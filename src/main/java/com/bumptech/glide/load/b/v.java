package com.bumptech.glide.load.b;

/**
 * A callback interface for engine runnables.
 */
interface v extends com.bumptech.glide.c.f {
  /**
   * Called to indicate that a runnable is going to be rescheduled.
   *
   * @param runnable The runnable that will be rescheduled.
   */
  void b(u runnable);
}
