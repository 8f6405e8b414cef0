package com.bumptech.glide.load;

/**
 * An interface that uniquely identifies some set of data. Keys are compared by {@link Object#equals(Object)} and
 * {@link Object#hashCode()}.
 */
public interface Key {
}
