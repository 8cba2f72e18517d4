/*
 * Adds a fragment-scoped Dagger subcomponent for PromoteFragment and binds its factory into the
 * AndroidInjector factory map under PromoteFragment.class. A dispatching injector finds the
 * factory by the fragment's class and uses it to build the subcomponent that injects that
 * fragment.
 */
package com.zenrovel.exyj.home.di;

import com.zenrovel.exyj.di.scopes.FragmentScope;
import com.tencent.qcloud.exyj.promote.PromoteFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = HomeFragmentBindModule_PromoteFragment.PromoteFragmentSubcomponent.class)
public abstract class HomeFragmentBindModule_PromoteFragment {
  private HomeFragmentBindModule_PromoteFragment() {}

  @Binds
  @IntoMap
  @ClassKey(PromoteFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PromoteFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface PromoteFragmentSubcomponent extends AndroidInjector<PromoteFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<PromoteFragment> {}
  }
}
