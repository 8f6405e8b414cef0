package com.bumptech.glide.load.b.a;

/**
 * Interface used to write to an entry in the cache.
 */
public interface c {
}
