package com.bumptech.glide.load.a;

/**
 * An interface for lazily retrieving data that can be used to load a resource.
 *
 * @param <T> The type of data to be loaded.
 */
public interface a<T> {
}
