/*
 * Supplies Downloading objects to Dagger through one shared stateless factory, and every get or
 * newInstance call still builds a new Downloading.
 */
package com.zenrovel.exyj.chat.model;

import dagger.internal.Factory;

public final class Downloading_Factory implements Factory<Downloading> {
  private static final Downloading_Factory INSTANCE = new Downloading_Factory();

  @Override
  public Downloading get() {
    return new Downloading();
  }

  public static Downloading_Factory create() {
    return INSTANCE;
  }

  public static Downloading newInstance() {
    return new Downloading();
  }
}
