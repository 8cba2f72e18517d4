/*
 * Builds VideoCallViewModel from a CloudRepository and a VideoCallMessageHelper, each taken from
 * its provider only when get() runs. The two providers are independent, so the view model receives
 * whatever instances they return, new or shared. newInstance serves callers that already hold both
 * parts, and create wraps a pair of providers.
 */
package com.zenrovel.exyj.videocall.viewmodel;

import com.zenrovel.exyj.videocall.repo.CloudRepository;
import com.zenrovel.exyj.videocall.utils.VideoCallMessageHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoCallViewModel_Factory implements Factory<VideoCallViewModel> {
  private final Provider<CloudRepository> cloudRepositoryProvider;

  private final Provider<VideoCallMessageHelper> videoCallMessageHelperProvider;

  public VideoCallViewModel_Factory(Provider<CloudRepository> cloudRepositoryProvider,
      Provider<VideoCallMessageHelper> videoCallMessageHelperProvider) {
    this.cloudRepositoryProvider = cloudRepositoryProvider;
    this.videoCallMessageHelperProvider = videoCallMessageHelperProvider;
  }

  @Override
  public VideoCallViewModel get() {
    // The repository is requested before the helper, in the constructor's order. If either
    // provider throws, no view model is built.
    return new VideoCallViewModel(cloudRepositoryProvider.get(), videoCallMessageHelperProvider.get());
  }

  public static VideoCallViewModel_Factory create(Provider<CloudRepository> cloudRepositoryProvider,
      Provider<VideoCallMessageHelper> videoCallMessageHelperProvider) {
    return new VideoCallViewModel_Factory(cloudRepositoryProvider, videoCallMessageHelperProvider);
  }

  public static VideoCallViewModel newInstance(CloudRepository cloudRepository,
      VideoCallMessageHelper videoCallMessageHelper) {
    return new VideoCallViewModel(cloudRepository, videoCallMessageHelper);
  }
}
