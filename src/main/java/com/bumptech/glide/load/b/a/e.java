package com.bumptech.glide.load.b.a;

import com.bumptech.glide.load.b.y;
import com.bumptech.glide.load.b_2;

/**
 * An interface for a cache of resources by key.
 */
public interface e {
  y<?> a(b_2 key);

  y<?> a(b_2 key, y<?> resource);
}
