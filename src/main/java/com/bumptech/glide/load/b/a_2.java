package com.bumptech.glide.load.b;

/**
 * A job that decodes a resource from cached data or from source data.
 *
 * @param <A> The type of the source data.
 * @param <T> The type of the decoded resource.
 * @param <Z> The type of the transcoded resource.
 */
public interface a_2<A, T, Z> {
  /**
   * Returns a transcoded resource decoded from the transformed resource in the cache, or null.
   */
  y<Z> a() throws Exception;

  /**
   * Returns a transformed and transcoded resource decoded from the source data in the cache, or null.
   */
  y<Z> b() throws Exception;

  /**
   * Returns a transformed and transcoded resource decoded from the source data.
   */
  y<Z> c() throws Exception;

  /**
   * Cancels the job.
   */
  void d();
}
