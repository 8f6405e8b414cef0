package com.bumptech.glide.load.b.a;

import com.bumptech.glide.load.b_2;

import java.io.File;

/**
 * No-op adapter for {@link a}.
 */
public class d implements a {
  @Override
  public File a(b_2 key) {
    return null;
  }

  @Override
  public void a(b_2 key, c writer) {

  }

  @Override
  public void b(b_2 key) {

  }
}
