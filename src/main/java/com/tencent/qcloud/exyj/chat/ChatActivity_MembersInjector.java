/*
 * Sets ChatActivity's package-visible androidInjector field from a provider. injectMembers fetches
 * a value with each call and passes it to the static setter, which callers may also use directly
 * with an injector they already hold.
 */
package com.tencent.qcloud.exyj.chat;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ChatActivity_MembersInjector implements MembersInjector<ChatActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  public ChatActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
  }

  public static MembersInjector<ChatActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    return new ChatActivity_MembersInjector(androidInjectorProvider);
  }

  @Override
  public void injectMembers(ChatActivity instance) {
    // get() runs on every injection, so the provider's own scoping decides whether activities
    // share one injector.
    injectAndroidInjector(instance, androidInjectorProvider.get());
  }

  public static void injectAndroidInjector(ChatActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.androidInjector = androidInjector;
  }
}
