package com.bumptech.glide.load.engine;

/**
 * Where an engine runnable is decoding from: the disk cache first, then the source data.
 */
enum Stage {
  CACHE,
  SOURCE
}
