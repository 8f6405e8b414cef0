package com.bumptech.glide.load.engine.cache;

/**
 * Interface for a provider of a disk cache.
 */
public interface DiskCacheProvider {
  /**
   * Returns the {@link DiskCache} instance to use.
   */
  DiskCache getDiskCache();
}
