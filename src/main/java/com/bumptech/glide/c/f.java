package com.bumptech.glide.c;

import com.bumptech.glide.load.b.y;

/**
 * A callback that listens for when a resource load completes successfully or fails.
 */
public interface f {
  /**
   * Called when a resource is successfully loaded.
   *
   * @param resource The loaded resource.
   */
  void a(y<?> resource);

  /**
   * Called when a resource fails to load.
   *
   * @param e Exception indicating why the load failed.
   */
  void a(Exception e);
}
