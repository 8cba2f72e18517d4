/*
 * Fills the injected fields of a VideoCallActivity after it is created. The first is the
 * dispatching Android injector kept by its DaggerAppCompatActivity base, and the second is its
 * VideoCallViewModel. injectMembers reads both providers on each call and sets the base field
 * first, then the view model. injectVideoCallViewModel is static and can also be called on its
 * own.
 */
package com.zenrovel.exyj.videocall;

import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VideoCallActivity_MembersInjector implements MembersInjector<VideoCallActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<VideoCallViewModel> videoCallViewModelProvider;

  public VideoCallActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VideoCallViewModel> videoCallViewModelProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.videoCallViewModelProvider = videoCallViewModelProvider;
  }

  public static MembersInjector<VideoCallActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VideoCallViewModel> videoCallViewModelProvider) {
    return new VideoCallActivity_MembersInjector(androidInjectorProvider, videoCallViewModelProvider);
  }

  @Override
  public void injectMembers(VideoCallActivity instance) {
    // The androidInjector field belongs to the DaggerAppCompatActivity base, so the base class's
    // own setter writes it.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectVideoCallViewModel(instance, videoCallViewModelProvider.get());
  }

  public static void injectVideoCallViewModel(VideoCallActivity instance,
      VideoCallViewModel videoCallViewModel) {
    // A plain field write, so videoCallViewModel must be visible from this package. Any value
    // already in the field is replaced.
    instance.videoCallViewModel = videoCallViewModel;
  }
}
