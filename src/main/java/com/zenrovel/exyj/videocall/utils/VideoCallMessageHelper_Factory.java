/*
 * Builds VideoCallMessageHelper objects for injection. get() reads the Context provider each time
 * and makes a new helper, while newInstance does the same from a Context the caller already holds.
 * The factory keeps no helper of its own.
 */
package com.zenrovel.exyj.videocall.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoCallMessageHelper_Factory implements Factory<VideoCallMessageHelper> {
  private final Provider<Context> contextProvider;

  public VideoCallMessageHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoCallMessageHelper get() {
    return new VideoCallMessageHelper(contextProvider.get());
  }

  public static VideoCallMessageHelper_Factory create(Provider<Context> contextProvider) {
    return new VideoCallMessageHelper_Factory(contextProvider);
  }

  public static VideoCallMessageHelper newInstance(Context context) {
    return new VideoCallMessageHelper(context);
  }
}
