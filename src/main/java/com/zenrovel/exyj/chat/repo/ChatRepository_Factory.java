/*
 * Builds ChatRepository objects for Dagger, taking a Downloading from the stored provider each
 * time get runs.
 */
package com.zenrovel.exyj.chat.repo;

import com.zenrovel.exyj.chat.model.Downloading;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatRepository_Factory implements Factory<ChatRepository> {
  private final Provider<Downloading> downloadingProvider;

  public ChatRepository_Factory(Provider<Downloading> downloadingProvider) {
    this.downloadingProvider = downloadingProvider;
  }

  @Override
  public ChatRepository get() {
    // The provider is asked on every call, so whether repositories share one Downloading depends
    // on how that provider is scoped.
    return new ChatRepository(downloadingProvider.get());
  }

  public static ChatRepository_Factory create(Provider<Downloading> downloadingProvider) {
    return new ChatRepository_Factory(downloadingProvider);
  }

  public static ChatRepository newInstance(Downloading downloading) {
    return new ChatRepository(downloading);
  }
}
