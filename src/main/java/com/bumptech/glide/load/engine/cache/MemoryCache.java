package com.bumptech.glide.load.engine.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for a cache of resources by key.
 */
public interface MemoryCache {
  Resource<?> remove(Key key);

  Resource<?> put(Key key, Resource<?> resource);
}
