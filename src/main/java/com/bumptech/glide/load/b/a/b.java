package com.bumptech.glide.load.b.a;

/**
 * Interface for a provider of a disk cache.
 */
public interface b {
  /**
   * Returns the {@link a} instance to use.
   */
  a a();
}
