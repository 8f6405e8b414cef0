package com.bumptech.glide.load.engine;

/**
 * A resource interface that wraps a particular type so that it can be pooled and reused.
 *
 * @param <Z> The type of resource object.
 */
public interface Resource<Z> {
  /**
   * Cleans up and recycles internal resources.
   */
  void recycle();
}
