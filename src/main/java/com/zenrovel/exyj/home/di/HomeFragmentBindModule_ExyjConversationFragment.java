/*
 * Adds a fragment-scoped Dagger subcomponent for ExyjConversationFragment and binds its factory
 * into the AndroidInjector factory map under ExyjConversationFragment.class. A dispatching
 * injector uses that factory to build the subcomponent and inject the fragment, including the
 * fields set by its members injector.
 */
package com.zenrovel.exyj.home.di;

import com.zenrovel.exyj.conversation.fragment.ExyjConversationFragment;
import com.zenrovel.exyj.di.scopes.FragmentScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = HomeFragmentBindModule_ExyjConversationFragment.ExyjConversationFragmentSubcomponent.class)
public abstract class HomeFragmentBindModule_ExyjConversationFragment {
  private HomeFragmentBindModule_ExyjConversationFragment() {}

  @Binds
  @IntoMap
  @ClassKey(ExyjConversationFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ExyjConversationFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface ExyjConversationFragmentSubcomponent extends AndroidInjector<ExyjConversationFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<ExyjConversationFragment> {}
  }
}
