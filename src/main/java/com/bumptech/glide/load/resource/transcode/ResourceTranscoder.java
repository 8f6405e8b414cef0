package com.bumptech.glide.load.resource.transcode;

import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for transcoding from one resource type to another.
 *
 * @param <Z> The type of resource we want to transcode from.
 * @param <R> The type of resource we want to transcode to.
 */
public interface ResourceTranscoder<Z, R> {
  /**
   * Returns a resource containing the transcoded data from the given resource.
   *
   * @param toTranscode The resource to be transcoded.
   */
  public Resource<R> transcode(Resource<Z> toTranscode);

  /**
   * Returns the id of this transcoder.
   */
  public String getId();
}
