/*
 * Injects the fields of a VisualizationActivity from two providers. The constructor or the static
 * create method keeps the providers. injectMembers first sets the Android injector through the
 * support activity helper, then sets the view model factory field. The static
 * injectViewModelFactory setter writes that field directly and can be called apart from
 * injectMembers.
 */
package com.zenrovel.exyj.chat.activity;

import com.zenrovel.exyj.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VisualizationActivity_MembersInjector implements MembersInjector<VisualizationActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public VisualizationActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<VisualizationActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new VisualizationActivity_MembersInjector(androidInjectorProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(VisualizationActivity instance) {
    // The injector field of the AppCompat base class is filled first, through its own helper,
    // before the subclass field.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(VisualizationActivity instance,
      ViewModelFactory viewModelFactory) {
    // A direct field write, so the field must not be private, and a null argument is stored as is.
    instance.viewModelFactory = viewModelFactory;
  }
}
