/*
 * Dagger members injector for PromoteFragment. injectMembers takes a fresh value from each
 * Provider and writes it straight into the fragment's androidInjector and viewModelFactory fields,
 * so those fields must not be private. The static helpers let each field be set on its own. The
 * generated injector is reached through AndroidSupportInjection.inject in the fragment's onAttach,
 * so both fields are set before the fragment uses them.
 */
package com.tencent.qcloud.exyj.promote;

import com.zenrovel.exyj.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class PromoteFragment_MembersInjector implements MembersInjector<PromoteFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public PromoteFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<PromoteFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new PromoteFragment_MembersInjector(androidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(PromoteFragment instance) {
    // Provider.get() runs on every injection, so each fragment instance gets whatever the
    // providers return at that moment.
    injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectAndroidInjector(PromoteFragment instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }

  public static void injectViewModelFactory(PromoteFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
