package com.bumptech.glide.load.engine;

/**
 * A callback interface for engine runnables.
 */
interface EngineRunnableManager extends com.bumptech.glide.request.ResourceCallback {
  /**
   * Called to indicate that a runnable is going to be rescheduled.
   *
   * @param runnable The runnable that will be rescheduled.
   */
  void submitForSource(EngineRunnable runnable);
}
