/*
 * Builds VisualizationViewModel objects for Dagger by drawing a ChatRepository and a
 * VisualizationRepository from two stored providers on each get call. The create method wraps the
 * providers, and newInstance builds the view model from repositories the caller already holds.
 */
package com.zenrovel.exyj.chat.vm;

import com.zenrovel.exyj.chat.repo.ChatRepository;
import com.zenrovel.exyj.chat.repo.VisualizationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VisualizationViewModel_Factory implements Factory<VisualizationViewModel> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<VisualizationRepository> visualizationRepositoryProvider;

  public VisualizationViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<VisualizationRepository> visualizationRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.visualizationRepositoryProvider = visualizationRepositoryProvider;
  }

  @Override
  public VisualizationViewModel get() {
    // Both providers are asked on every call, and the argument order must match the
    // VisualizationViewModel constructor: chat repository first, then visualization repository.
    return new VisualizationViewModel(chatRepositoryProvider.get(), visualizationRepositoryProvider.get());
  }

  public static VisualizationViewModel_Factory create(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<VisualizationRepository> visualizationRepositoryProvider) {
    return new VisualizationViewModel_Factory(chatRepositoryProvider, visualizationRepositoryProvider);
  }

  /**
   * Skips the providers entirely, so the caller supplies both repositories.
   */
  public static VisualizationViewModel newInstance(ChatRepository chatRepository,
      VisualizationRepository visualizationRepository) {
    return new VisualizationViewModel(chatRepository, visualizationRepository);
  }
}
