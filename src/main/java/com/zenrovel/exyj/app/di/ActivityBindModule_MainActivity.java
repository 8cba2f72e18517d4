/*
 * Registers a subcomponent for MainActivity that installs HomeActivityModule. The @Binds method
 * adds the subcomponent factory to the injector-factory map under MainActivity's class. When the
 * activity is injected, the dispatching injector uses this entry to build a fresh ActivityScope
 * graph.
 */
package com.zenrovel.exyj.app.di;

import com.zenrovel.exyj.di.scopes.ActivityScope;
import com.zenrovel.exyj.home.di.HomeActivityModule;
import com.tencent.qcloud.exyj.main.MainActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindModule_MainActivity.MainActivitySubcomponent.class)
public abstract class ActivityBindModule_MainActivity {
  private ActivityBindModule_MainActivity() {}

  @Binds
  @IntoMap
  @ClassKey(MainActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MainActivitySubcomponent.Factory builder);

  /**
   * HomeActivityModule bindings live only inside this subcomponent and are not visible to other
   * activities.
   */
  @Subcomponent(modules = HomeActivityModule.class)
  @ActivityScope
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<MainActivity> {}
  }
}
