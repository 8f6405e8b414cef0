package com.bumptech.glide.load.b.a;

import com.bumptech.glide.load.b_2;

import java.io.File;

/**
 * An interface for a cache that stores files by key.
 */
public interface a {

  File a(b_2 key);
  void a(b_2 key, c writer);
  void b(b_2 key);
}
