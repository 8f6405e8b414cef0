/*
 * Key equal to another OriginalKey only when both id and signature are equal, with a hash
 * combining both.
 */
package com.bumptech.glide.load.engine;

import com.bumptech.glide.load.Key;

/**
 * A key made of a string id and another key.
 */
class OriginalKey implements Key {
  private final String id;
  private final Key signature;

  public OriginalKey(String id, Key signature) {
    this.id = id;
    this.signature = signature;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    OriginalKey that = (OriginalKey) o;

    if (!id.equals(that.id)) return false;
    if (!signature.equals(that.signature)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Both id and signature must be non-null, or equals and hashCode throw NullPointerException.
    int result = id.hashCode();
    result = 31 * result + signature.hashCode();
    return result;
  }
}
