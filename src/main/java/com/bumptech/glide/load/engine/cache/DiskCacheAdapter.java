/*
 * Disk cache that stores nothing: get always returns null, so every lookup misses, and put and
 * delete do nothing.
 */
package com.bumptech.glide.load.engine.cache;

import com.bumptech.glide.load.Key;

import java.io.File;

/**
 * No-op adapter for {@link DiskCache}.
 */
public class DiskCacheAdapter implements DiskCache {
  @Override
  public File get(Key key) {
    return null;
  }

  @Override
  public void put(Key key, DiskCacheWriter writer) {

  }

  @Override
  public void delete(Key key) {

  }
}
