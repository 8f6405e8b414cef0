/*
 * Runs one decode job on a background thread, first from the disk cache and then from source data.
 * run calls decode, which picks the method by stage. A null result goes to onLoadFailed, which at
 * the cache stage switches to SOURCE and hands this same runnable back to the manager, and at the
 * source stage reports the exception. A volatile cancel flag is checked before and after decoding.
 */
package com.bumptech.glide.load.engine;

import android.util.Log;

/**
 * Attempts to load a resource from the disk cache on the current background thread and falls back to
 * decoding it from source data.
 */
class EngineRunnable implements Runnable {

  private final DecodeJob<?, ?, ?> decodeJob;
  final private EngineRunnableManager manager;
  private final com.bumptech.glide.Priority priority;
  private Stage stage;

  /**
   * Volatile so that a cancel made on another thread is seen by run without locking.
   */
  private volatile boolean isCancelled;

  public EngineRunnable(EngineRunnableManager manager, DecodeJob<?, ?, ?> decodeJob, com.bumptech.glide.Priority priority) {
    this.manager = manager;
    this.decodeJob = decodeJob;
    this.stage = Stage.CACHE;
    this.priority = priority;
  }

  public void cancel() {
    isCancelled = true;
    decodeJob.cancel();
  }

  public void run() {
    if (isCancelled) {
      return;
    }

    Resource<?> resource = null;
    Exception exception = null;
    try {
      resource = decode();
    } catch (Exception ex) {
      if (Log.isLoggable("EngineRunnable", Log.VERBOSE)) {
        Log.v("EngineRunnable", "Exception decoding", ex);
      }
      exception = ex;
    }

    // A result that finishes after cancel is recycled here, because no callback will take
    // ownership of it.
    if (isCancelled) {
      if (resource != null) {
        resource.recycle();
      }
      return;
    }

    if (resource == null) {
      onLoadFailed(exception);
    } else {
      onLoadComplete(resource);
    }
  }

  private boolean isDecodingFromCache() {
    return stage == Stage.CACHE;
  }

  private void onLoadComplete(Resource<?> resource) {
    manager.onResourceReady(resource);
  }

  /**
   * The exception can be null when a decode returned null without throwing.
   */
  private void onLoadFailed(Exception exception) {
    if (isDecodingFromCache()) {
      // Schedule to retry from source
      stage = Stage.SOURCE;
      manager.submitForSource(this);
    } else {
      manager.onException(exception);
    }
  }

  private Resource<?> decode() throws Exception {
    return isDecodingFromCache() ? decodeFromCache() : decodeFromSource();
  }

  /**
   * A failure reading the transformed result is only logged, so the cached source data is still
   * tried; an exception from that second step reaches run.
   */
  private Resource<?> decodeFromCache() throws Exception {
    Resource<?> result = null;
    try {
      result = decodeJob.decodeResultFromCache();
    } catch (Exception ex) {
      if (Log.isLoggable("EngineRunnable", Log.DEBUG)) {
        Log.d("EngineRunnable", "Exception decoding result from cache: " + ex);
      }
    }

    if (result == null) {
      result = decodeJob.decodeSourceFromCache();
    }
    return result;
  }

  private Resource<?> decodeFromSource() throws Exception {
    return decodeJob.decodeFromSource();
  }

}
