package com.bumptech.glide.load.data;

/**
 * An interface for lazily retrieving data that can be used to load a resource.
 *
 * @param <T> The type of data to be loaded.
 */
public interface DataFetcher<T> {
}
