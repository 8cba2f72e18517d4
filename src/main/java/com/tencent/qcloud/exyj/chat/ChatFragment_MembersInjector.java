/*
 * Fills three package-visible fields of ChatFragment: the dispatching injector, a
 * VideoCallViewModel and a VideoCallMessageHelper. Each value comes from its own Provider, given
 * either to the constructor or to create. injectMembers asks each provider once per call and
 * assigns the results through the static setters in a fixed order: injector, view model, helper.
 */
package com.tencent.qcloud.exyj.chat;

import com.zenrovel.exyj.videocall.utils.VideoCallMessageHelper;
import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ChatFragment_MembersInjector implements MembersInjector<ChatFragment> {
  /**
   * One final provider per injected field, kept for the injector's lifetime and queried again at
   * every injection.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<VideoCallViewModel> videoCallViewModelProvider;

  private final Provider<VideoCallMessageHelper> videoCallMessageHelperProvider;

  public ChatFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VideoCallViewModel> videoCallViewModelProvider,
      Provider<VideoCallMessageHelper> videoCallMessageHelperProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.videoCallViewModelProvider = videoCallViewModelProvider;
    this.videoCallMessageHelperProvider = videoCallMessageHelperProvider;
  }

  public static MembersInjector<ChatFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<VideoCallViewModel> videoCallViewModelProvider,
      Provider<VideoCallMessageHelper> videoCallMessageHelperProvider) {
    return new ChatFragment_MembersInjector(androidInjectorProvider, videoCallViewModelProvider, videoCallMessageHelperProvider);
  }

  /**
   * All three fields are assigned on every call, including a null that a provider returns, so no
   * field is skipped or left at a previous value.
   */
  @Override
  public void injectMembers(ChatFragment instance) {
    injectAndroidInjector(instance, androidInjectorProvider.get());
    injectVideoCallViewModel(instance, videoCallViewModelProvider.get());
    injectVideoCallMessageHelper(instance, videoCallMessageHelperProvider.get());
  }

  /**
   * The static setters do not use the providers, letting a caller set one field on its own without
   * touching the other two.
   */
  public static void injectAndroidInjector(ChatFragment instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }

  public static void injectVideoCallViewModel(ChatFragment instance,
      VideoCallViewModel videoCallViewModel) {
    instance.videoCallViewModel = videoCallViewModel;
  }

  public static void injectVideoCallMessageHelper(ChatFragment instance,
      VideoCallMessageHelper videoCallMessageHelper) {
    instance.videoCallMessageHelper = videoCallMessageHelper;
  }
}
