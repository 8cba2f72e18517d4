/*
 * Registers a subcomponent for VisualizationActivity that installs VisualizationActivityModule.
 * The @Binds method adds the subcomponent's factory to the class-keyed injector-factory map. This
 * lets the dispatching injector build an ActivityScope graph for each activity instance and inject
 * it using that module's bindings.
 */
package com.zenrovel.exyj.app.di;

import com.zenrovel.exyj.chat.activity.VisualizationActivity;
import com.zenrovel.exyj.chat.di.VisualizationActivityModule;
import com.zenrovel.exyj.di.scopes.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindModule_VisualizationActivity.VisualizationActivitySubcomponent.class)
public abstract class ActivityBindModule_VisualizationActivity {
  private ActivityBindModule_VisualizationActivity() {}

  @Binds
  @IntoMap
  @ClassKey(VisualizationActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      VisualizationActivitySubcomponent.Factory builder);

  /**
   * ActivityScope makes scoped bindings from VisualizationActivityModule single instances for the
   * lifetime of one subcomponent.
   */
  @Subcomponent(modules = VisualizationActivityModule.class)
  @ActivityScope
  public interface VisualizationActivitySubcomponent extends AndroidInjector<VisualizationActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VisualizationActivity> {}
  }
}
