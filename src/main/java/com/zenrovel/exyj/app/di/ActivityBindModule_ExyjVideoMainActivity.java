/*
 * Registers a subcomponent for ExyjVideoMainActivity with no extra modules. The @Binds method puts
 * its factory into the injector-factory map, keyed by the activity class. Injection then draws
 * only on bindings visible from the parent graph, and each activity instance gets its own
 * ActivityScope.
 */
package com.zenrovel.exyj.app.di;

import com.zenrovel.exyj.di.scopes.ActivityScope;
import com.zenrovel.exyj.videocall.activity.ExyjVideoMainActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindModule_ExyjVideoMainActivity.ExyjVideoMainActivitySubcomponent.class)
public abstract class ActivityBindModule_ExyjVideoMainActivity {
  private ActivityBindModule_ExyjVideoMainActivity() {}

  @Binds
  @IntoMap
  @ClassKey(ExyjVideoMainActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ExyjVideoMainActivitySubcomponent.Factory builder);

  /**
   * No modules are listed, so every dependency of the activity must come from the parent
   * component.
   */
  @Subcomponent
  @ActivityScope
  public interface ExyjVideoMainActivitySubcomponent extends AndroidInjector<ExyjVideoMainActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ExyjVideoMainActivity> {}
  }
}
