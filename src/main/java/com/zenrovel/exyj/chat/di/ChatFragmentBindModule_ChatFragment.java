/*
 * Registers a fragment-scoped Dagger subcomponent for ChatFragment and binds its factory into the
 * AndroidInjector factory map under ChatFragment.class. A dispatching injector looks up the
 * fragment's class in that map and uses the factory to build the subcomponent that injects the
 * fragment.
 */
package com.zenrovel.exyj.chat.di;

import com.zenrovel.exyj.di.scopes.FragmentScope;
import com.tencent.qcloud.exyj.chat.ChatFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ChatFragmentBindModule_ChatFragment.ChatFragmentSubcomponent.class)
public abstract class ChatFragmentBindModule_ChatFragment {
  private ChatFragmentBindModule_ChatFragment() {}

  @Binds
  @IntoMap
  @ClassKey(ChatFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ChatFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface ChatFragmentSubcomponent extends AndroidInjector<ChatFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<ChatFragment> {}
  }
}
