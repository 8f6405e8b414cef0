package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.Resource;

/**
 * A callback that listens for when a resource load completes successfully or fails.
 */
public interface ResourceCallback {
  /**
   * Called when a resource is successfully loaded.
   *
   * @param resource The loaded resource.
   */
  void onResourceReady(Resource<?> resource);

  /**
   * Called when a resource fails to load.
   *
   * @param e Exception indicating why the load failed.
   */
  void onException(Exception e);
}
