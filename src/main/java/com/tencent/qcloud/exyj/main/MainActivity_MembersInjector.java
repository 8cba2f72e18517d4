/*
 * Fills three fields of a MainActivity from providers when the Dagger graph calls injectMembers.
 * Each value is taken with get() at injection time, so whether it is shared or new depends on how
 * its provider was bound. The static inject methods set one field each, letting other code inject
 * a single field without an instance of this class.
 */
package com.tencent.qcloud.exyj.main;

import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel;
import com.zenrovel.exyj.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<VideoCallViewModel> videoCallViewModelProvider;

  public MainActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<VideoCallViewModel> videoCallViewModelProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.videoCallViewModelProvider = videoCallViewModelProvider;
  }

  /**
   * Factory that the generated component calls; it does the same as the constructor.
   */
  public static MembersInjector<MainActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<VideoCallViewModel> videoCallViewModelProvider) {
    return new MainActivity_MembersInjector(androidInjectorProvider, viewModelFactoryProvider, videoCallViewModelProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Assigns in declaration order; the calls are independent, so reordering changes only which
    // provider is resolved first.
    injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectVideoCallViewModel(instance, videoCallViewModelProvider.get());
  }

  public static void injectAndroidInjector(MainActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    // Assigns directly, so this field in MainActivity must not be private, as with the other two
    // fields.
    instance.androidInjector = androidInjector;
  }

  public static void injectViewModelFactory(MainActivity instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectVideoCallViewModel(MainActivity instance,
      VideoCallViewModel videoCallViewModel) {
    instance.videoCallViewModel = videoCallViewModel;
  }
}
