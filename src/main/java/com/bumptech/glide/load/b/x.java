package com.bumptech.glide.load.b;

import com.bumptech.glide.load.b_2;

/**
 * A key made of a string id and another key.
 */
class x implements b_2 {
  private final String a;
  private final b_2 b;

  public x(String cacheId, b_2 signature) {
    this.a = cacheId;
    this.b = signature;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    x engineKey = (x) o;

    if (!a.equals(engineKey.a)) return false;
    if (!b.equals(engineKey.b)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = a.hashCode();
    result = 31 * result + b.hashCode();
    return result;
  }
}
