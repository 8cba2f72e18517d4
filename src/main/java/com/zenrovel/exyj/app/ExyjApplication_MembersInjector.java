/*
 * Fills the injected fields of an ExyjApplication from two providers. The constructor or the
 * static create method stores the providers. injectMembers then asks each provider for a value and
 * writes the Android injector through the DaggerApplication helper before it assigns the video
 * call view model field. The static injectVideoCallViewModel setter can also be called on its own.
 */
package com.zenrovel.exyj.app;

import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel;

import dagger.MembersInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ExyjApplication_MembersInjector implements MembersInjector<ExyjApplication> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<VideoCallViewModel> videoCallViewModelProvider;

  public ExyjApplication_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VideoCallViewModel> videoCallViewModelProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.videoCallViewModelProvider = videoCallViewModelProvider;
  }

  public static MembersInjector<ExyjApplication> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VideoCallViewModel> videoCallViewModelProvider) {
    return new ExyjApplication_MembersInjector(androidInjectorProvider, videoCallViewModelProvider);
  }

  @Override
  public void injectMembers(ExyjApplication instance) {
    // Each get() asks the provider again, so whether the application receives a shared or new
    // instance depends on how that binding is scoped.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectVideoCallViewModel(instance, videoCallViewModelProvider.get());
  }

  public static void injectVideoCallViewModel(ExyjApplication instance,
      VideoCallViewModel videoCallViewModel) {
    instance.videoCallViewModel = videoCallViewModel;
  }
}
