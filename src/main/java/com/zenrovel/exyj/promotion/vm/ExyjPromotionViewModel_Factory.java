/*
 * Builds ExyjPromotionViewModel for injection. It takes a PromotionRepository from the provider at
 * each get() rather than at construction, so the repository is resolved only when a view model is
 * needed. Each get() yields a new view model, and newInstance builds one from a repository already
 * in hand.
 */
package com.zenrovel.exyj.promotion.vm;

import com.zenrovel.exyj.promotion.repo.PromotionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExyjPromotionViewModel_Factory implements Factory<ExyjPromotionViewModel> {
  private final Provider<PromotionRepository> promotionRepositoryProvider;

  public ExyjPromotionViewModel_Factory(Provider<PromotionRepository> promotionRepositoryProvider) {
    this.promotionRepositoryProvider = promotionRepositoryProvider;
  }

  @Override
  public ExyjPromotionViewModel get() {
    return new ExyjPromotionViewModel(promotionRepositoryProvider.get());
  }

  public static ExyjPromotionViewModel_Factory create(Provider<PromotionRepository> promotionRepositoryProvider) {
    return new ExyjPromotionViewModel_Factory(promotionRepositoryProvider);
  }

  public static ExyjPromotionViewModel newInstance(PromotionRepository promotionRepository) {
    return new ExyjPromotionViewModel(promotionRepository);
  }
}
