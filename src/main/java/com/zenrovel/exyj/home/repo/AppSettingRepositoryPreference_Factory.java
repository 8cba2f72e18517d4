/*
 * Creates AppSettingRepositoryPreference objects for dependency injection, each from the Context
 * the wrapped provider returns at that moment. get() asks the provider on every call and makes a
 * new repository, so the factory keeps no instance of its own. newInstance skips the provider for
 * callers that already hold a Context.
 */
package com.zenrovel.exyj.home.repo;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppSettingRepositoryPreference_Factory implements Factory<AppSettingRepositoryPreference> {
  private final Provider<? extends Context> appContextProvider;

  public AppSettingRepositoryPreference_Factory(Provider<? extends Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AppSettingRepositoryPreference get() {
    return new AppSettingRepositoryPreference(appContextProvider.get());
  }

  /**
   * Takes any Context provider, so the component can pass its Provider<Application> as it is.
   */
  public static AppSettingRepositoryPreference_Factory create(
      Provider<? extends Context> appContextProvider) {
    return new AppSettingRepositoryPreference_Factory(appContextProvider);
  }

  public static AppSettingRepositoryPreference newInstance(Context appContext) {
    return new AppSettingRepositoryPreference(appContext);
  }
}
