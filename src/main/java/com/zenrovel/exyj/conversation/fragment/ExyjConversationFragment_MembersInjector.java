/*
 * Fills the injectable fields of an ExyjConversationFragment, taking a fresh value from each
 * stored provider on every call. injectMembers first sets the Android injector through the
 * DaggerFragment support helper, then sets the view model factory. The static
 * injectViewModelFactory lets other code set just that one field.
 */
package com.zenrovel.exyj.conversation.fragment;

import com.zenrovel.exyj.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class ExyjConversationFragment_MembersInjector implements MembersInjector<ExyjConversationFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public ExyjConversationFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ExyjConversationFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new ExyjConversationFragment_MembersInjector(androidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ExyjConversationFragment instance) {
    // The field that belongs to the DaggerFragment side is set before the fragment's own field.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(ExyjConversationFragment instance,
      ViewModelFactory viewModelFactory) {
    // Writes the field directly, so viewModelFactory must stay non-private in
    // ExyjConversationFragment.
    instance.viewModelFactory = viewModelFactory;
  }
}
