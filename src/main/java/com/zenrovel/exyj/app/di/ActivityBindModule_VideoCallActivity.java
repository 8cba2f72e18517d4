/*
 * Registers a subcomponent for VideoCallActivity without extra modules. The @Binds method maps the
 * activity's class to the subcomponent factory in the multibound injector-factory map. The
 * dispatching Android injector uses that map to inject each activity instance within its own
 * ActivityScope.
 */
package com.zenrovel.exyj.app.di;

import com.zenrovel.exyj.di.scopes.ActivityScope;
import com.zenrovel.exyj.videocall.VideoCallActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindModule_VideoCallActivity.VideoCallActivitySubcomponent.class)
public abstract class ActivityBindModule_VideoCallActivity {
  private ActivityBindModule_VideoCallActivity() {}

  /**
   * Binding a second factory under the same class key would be a duplicate map key.
   */
  @Binds
  @IntoMap
  @ClassKey(VideoCallActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      VideoCallActivitySubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface VideoCallActivitySubcomponent extends AndroidInjector<VideoCallActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VideoCallActivity> {}
  }
}
