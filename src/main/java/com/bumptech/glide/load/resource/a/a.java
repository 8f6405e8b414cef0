package com.bumptech.glide.load.resource.a;

import com.bumptech.glide.load.b.y;

/**
 * An interface for transcoding from one resource type to another.
 *
 * @param <Z> The type of resource we want to transcode from.
 * @param <R> The type of resource we want to transcode to.
 */
public interface a<Z, R> {
  /**
   * Returns a resource containing the transcoded data from the given resource.
   *
   * @param toTranscode The resource to be transcoded.
   */
  public y<R> a(y<Z> toTranscode);

  /**
   * Returns the id of this transcoder.
   */
  public String a();
}
