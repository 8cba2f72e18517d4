/*
 * Builds PromotionRepository for injection from whatever Context the provider returns at each
 * get(). The wildcard provider type accepts a provider of any Context subtype. Each get() makes a
 * new repository, and newInstance does the same from a Context already in hand.
 */
package com.zenrovel.exyj.promotion.repo;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PromotionRepository_Factory implements Factory<PromotionRepository> {
  private final Provider<? extends Context> appContextProvider;

  public PromotionRepository_Factory(Provider<? extends Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public PromotionRepository get() {
    return new PromotionRepository(appContextProvider.get());
  }

  public static PromotionRepository_Factory create(Provider<? extends Context> appContextProvider) {
    return new PromotionRepository_Factory(appContextProvider);
  }

  public static PromotionRepository newInstance(Context appContext) {
    return new PromotionRepository(appContext);
  }
}
