package com.bumptech.glide.load.model;

/**
 * An interface for loading models to data of a given type.
 *
 * @param <T> The type of the model to be loaded.
 * @param <Y> The type of the data.
 */
public interface ModelLoader<T, Y> {
  /**
   * Fetches a {@link com.bumptech.glide.load.data.DataFetcher} for the given model and size.
   *
   * @param model  The model.
   * @param width  The width.
   * @param height The height.
   */
  public com.bumptech.glide.load.data.DataFetcher<Y> getResourceFetcher(T model, int width, int height);
}
