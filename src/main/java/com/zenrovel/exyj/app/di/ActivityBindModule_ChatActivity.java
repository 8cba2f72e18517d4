/*
 * Registers a per-activity subcomponent for ChatActivity. The @Binds method places the
 * subcomponent factory into the multibound injector-factory map under ChatActivity's class key.
 * The dispatching Android injector can then find the factory and inject the activity with
 * ChatActivityModule's bindings in ActivityScope.
 */
package com.zenrovel.exyj.app.di;

import com.zenrovel.exyj.chat.di.ChatActivityModule;
import com.zenrovel.exyj.di.scopes.ActivityScope;
import com.tencent.qcloud.exyj.chat.ChatActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ActivityBindModule_ChatActivity.ChatActivitySubcomponent.class)
public abstract class ActivityBindModule_ChatActivity {
  /**
   * The private constructor stops instantiation, since only the annotations and abstract bindings
   * matter.
   */
  private ActivityBindModule_ChatActivity() {}

  @Binds
  @IntoMap
  @ClassKey(ChatActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ChatActivitySubcomponent.Factory builder);

  @Subcomponent(modules = ChatActivityModule.class)
  @ActivityScope
  public interface ChatActivitySubcomponent extends AndroidInjector<ChatActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ChatActivity> {}
  }
}
