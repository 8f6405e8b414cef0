package com.bumptech.glide.load.c;

/**
 * An interface for loading models to data of a given type.
 *
 * @param <T> The type of the model to be loaded.
 * @param <Y> The type of the data.
 */
public interface a<T, Y> {
  /**
   * Fetches a {@link com.bumptech.glide.load.a.a} for the given model and size.
   *
   * @param model  The model.
   * @param width  The width.
   * @param height The height.
   */
  public com.bumptech.glide.load.a.a<Y> a(T model, int width, int height);
}
