package com.bumptech.glide.load.engine.cache;

import com.bumptech.glide.load.Key;

import java.io.File;

/**
 * An interface for a cache that stores files by key.
 */
public interface DiskCache {

  File get(Key key);
  void put(Key key, DiskCacheWriter writer);
  void delete(Key key);
}
