package com.bumptech.glide.load.engine;

/**
 * A job that decodes a resource from cached data or from source data.
 *
 * @param <A> The type of the source data.
 * @param <T> The type of the decoded resource.
 * @param <Z> The type of the transcoded resource.
 */
public interface DecodeJob<A, T, Z> {
  /**
   * Returns a transcoded resource decoded from the transformed resource in the cache, or null.
   */
  Resource<Z> decodeResultFromCache() throws Exception;

  /**
   * Returns a transformed and transcoded resource decoded from the source data in the cache, or null.
   */
  Resource<Z> decodeSourceFromCache() throws Exception;

  /**
   * Returns a transformed and transcoded resource decoded from the source data.
   */
  Resource<Z> decodeFromSource() throws Exception;

  /**
   * Cancels the job.
   */
  void cancel();
}
