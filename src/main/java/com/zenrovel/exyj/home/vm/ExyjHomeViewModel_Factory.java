/*
 * Builds ExyjHomeViewModel for injection. Each get() asks the provider for an AppSettingRepository
 * and passes it to a new view model, so every call yields a fresh view model. Whether the
 * repository is shared depends on the provider. create wraps a provider, and newInstance takes a
 * repository the caller already holds.
 */
package com.zenrovel.exyj.home.vm;

import com.zenrovel.exyj.home.repo.AppSettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExyjHomeViewModel_Factory implements Factory<ExyjHomeViewModel> {
  private final Provider<AppSettingRepository> appSettingRepositoryProvider;

  public ExyjHomeViewModel_Factory(Provider<AppSettingRepository> appSettingRepositoryProvider) {
    this.appSettingRepositoryProvider = appSettingRepositoryProvider;
  }

  @Override
  public ExyjHomeViewModel get() {
    return new ExyjHomeViewModel(appSettingRepositoryProvider.get());
  }

  public static ExyjHomeViewModel_Factory create(
      Provider<AppSettingRepository> appSettingRepositoryProvider) {
    return new ExyjHomeViewModel_Factory(appSettingRepositoryProvider);
  }

  public static ExyjHomeViewModel newInstance(AppSettingRepository appSettingRepository) {
    return new ExyjHomeViewModel(appSettingRepository);
  }
}
