package com.bumptech.glide.load.b;

/**
 * Where an engine runnable is decoding from: the disk cache first, then the source data.
 */
enum w {
  CACHE,
  SOURCE
}
