/*
 * Registers an ActivityScope subcomponent for IncomingCallActivity. The @Binds method exposes the
 * subcomponent's factory in the class-keyed injector-factory map, so the Android dispatching
 * injector can create the subcomponent when the activity asks to be injected.
 */
package com.zenrovel.exyj.app.di;

import com.zenrovel.exyj.di.scopes.ActivityScope;
import com.zenrovel.exyj.videocall.activity.IncomingCallActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindModule_IncomingCallActivity.IncomingCallActivitySubcomponent.class)
public abstract class ActivityBindModule_IncomingCallActivity {
  private ActivityBindModule_IncomingCallActivity() {}

  /**
   * The class key must match the runtime class of the activity, or the lookup finds no factory.
   */
  @Binds
  @IntoMap
  @ClassKey(IncomingCallActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      IncomingCallActivitySubcomponent.Factory builder);

  @Subcomponent
  @ActivityScope
  public interface IncomingCallActivitySubcomponent extends AndroidInjector<IncomingCallActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<IncomingCallActivity> {}
  }
}
