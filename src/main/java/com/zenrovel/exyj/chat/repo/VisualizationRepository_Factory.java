/*
 * Builds VisualizationRepository objects for Dagger from a stored Downloading provider, and
 * newInstance offers a direct path that takes the Downloading from the caller instead.
 */
package com.zenrovel.exyj.chat.repo;

import com.zenrovel.exyj.chat.model.Downloading;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VisualizationRepository_Factory implements Factory<VisualizationRepository> {
  private final Provider<Downloading> downloadingProvider;

  public VisualizationRepository_Factory(Provider<Downloading> downloadingProvider) {
    this.downloadingProvider = downloadingProvider;
  }

  @Override
  public VisualizationRepository get() {
    // The provider is queried per call, so any sharing of Downloading between instances follows
    // the provider's own scope.
    return new VisualizationRepository(downloadingProvider.get());
  }

  public static VisualizationRepository_Factory create(
      Provider<Downloading> downloadingProvider) {
    return new VisualizationRepository_Factory(downloadingProvider);
  }

  public static VisualizationRepository newInstance(Downloading downloading) {
    return new VisualizationRepository(downloading);
  }
}
