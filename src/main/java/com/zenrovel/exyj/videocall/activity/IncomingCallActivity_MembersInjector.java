/*
 * Fills the injected fields of an IncomingCallActivity once it exists. The dispatching Android
 * injector is written through the DaggerAppCompatActivity base's own setter, and the
 * VideoCallViewModel through a plain field write. Each injectMembers call reads both providers
 * afresh and sets the base field before the view model.
 */
package com.zenrovel.exyj.videocall.activity;

import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class IncomingCallActivity_MembersInjector implements MembersInjector<IncomingCallActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<VideoCallViewModel> videoCallViewModelProvider;

  public IncomingCallActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VideoCallViewModel> videoCallViewModelProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.videoCallViewModelProvider = videoCallViewModelProvider;
  }

  public static MembersInjector<IncomingCallActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VideoCallViewModel> videoCallViewModelProvider) {
    return new IncomingCallActivity_MembersInjector(androidInjectorProvider, videoCallViewModelProvider);
  }

  @Override
  public void injectMembers(IncomingCallActivity instance) {
    // The androidInjector field lives in DaggerAppCompatActivity rather than in
    // IncomingCallActivity, so the base class's helper sets it.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectVideoCallViewModel(instance, videoCallViewModelProvider.get());
  }

  public static void injectVideoCallViewModel(IncomingCallActivity instance,
      VideoCallViewModel videoCallViewModel) {
    // A plain field write, so videoCallViewModel must be visible from this package. Calling this
    // on its own leaves the Android injector unset.
    instance.videoCallViewModel = videoCallViewModel;
  }
}
