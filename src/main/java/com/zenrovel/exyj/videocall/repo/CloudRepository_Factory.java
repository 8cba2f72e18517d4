/*
 * Builds CloudRepository for injection, asking the Context provider again at each get(), so each
 * call yields a new repository. The provider type is exactly Provider<Context>, unlike the
 * wildcard type used by the home and promotion repository factories.
 */
package com.zenrovel.exyj.videocall.repo;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloudRepository_Factory implements Factory<CloudRepository> {
  private final Provider<Context> contextProvider;

  public CloudRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CloudRepository get() {
    return new CloudRepository(contextProvider.get());
  }

  public static CloudRepository_Factory create(Provider<Context> contextProvider) {
    return new CloudRepository_Factory(contextProvider);
  }

  public static CloudRepository newInstance(Context context) {
    return new CloudRepository(context);
  }
}
