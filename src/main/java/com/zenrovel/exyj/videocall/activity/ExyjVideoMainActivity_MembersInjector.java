/*
 * Fills the two injected fields of an ExyjVideoMainActivity, its DispatchingAndroidInjector and
 * its VideoCallViewModel, from providers read on each injectMembers call. This activity extends
 * AppCompatActivity directly, so both fields belong to the activity itself and each has its own
 * static setter.
 */
package com.zenrovel.exyj.videocall.activity;

import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ExyjVideoMainActivity_MembersInjector implements MembersInjector<ExyjVideoMainActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<VideoCallViewModel> videoCallViewModelProvider;

  public ExyjVideoMainActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VideoCallViewModel> videoCallViewModelProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.videoCallViewModelProvider = videoCallViewModelProvider;
  }

  public static MembersInjector<ExyjVideoMainActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VideoCallViewModel> videoCallViewModelProvider) {
    return new ExyjVideoMainActivity_MembersInjector(androidInjectorProvider, videoCallViewModelProvider);
  }

  @Override
  public void injectMembers(ExyjVideoMainActivity instance) {
    // Both values are taken from the providers for each activity. Whether the view model is shared
    // with other screens depends on the provider, not on this class.
    injectAndroidInjector(instance, androidInjectorProvider.get());
    injectVideoCallViewModel(instance, videoCallViewModelProvider.get());
  }

  public static void injectAndroidInjector(ExyjVideoMainActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    // Direct field writes need fields that are visible from this package. A Kotlin lateinit
    // property exposes its backing field with the setter's visibility, which allows this.
    instance.androidInjector = androidInjector;
  }

  public static void injectVideoCallViewModel(ExyjVideoMainActivity instance,
      VideoCallViewModel videoCallViewModel) {
    instance.videoCallViewModel = videoCallViewModel;
  }
}
