package com.bumptech.glide.load.engine.cache;

/**
 * Interface used to write to an entry in the cache.
 */
public interface DiskCacheWriter {
}
