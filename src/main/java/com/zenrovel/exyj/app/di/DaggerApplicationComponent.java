/*
 * Wires the app's object graph. One root object is built once from the Application and holds the
 * shared providers. It hands out a per-screen injector for each of six activity classes, and the
 * main and chat screens hand out further injectors for their fragments. A screen finds its
 * injector through the DispatchingAndroidInjector that inject places into ExyjApplication; the
 * dispatcher looks up the screen's class in a class-to-factory map, and nested maps repeat the six
 * activity entries and add their own fragment entries. VideoCallViewModel and Downloading are
 * cached for the root's whole life, so every receiver shares one instance. build must get a
 * non-null Application before inject(ExyjApplication) can run.
 */
package com.zenrovel.exyj.app.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.zenrovel.exyj.app.ExyjApplication;
import com.zenrovel.exyj.app.ExyjApplication_MembersInjector;
import com.zenrovel.exyj.chat.activity.VisualizationActivity;
import com.zenrovel.exyj.chat.activity.VisualizationActivity_MembersInjector;
import com.zenrovel.exyj.chat.di.ChatFragmentBindModule_ChatFragment;
import com.zenrovel.exyj.chat.model.Downloading;
import com.zenrovel.exyj.chat.model.Downloading_Factory;
import com.zenrovel.exyj.chat.repo.ChatRepository;
import com.zenrovel.exyj.chat.repo.ChatRepository_Factory;
import com.zenrovel.exyj.chat.repo.VisualizationRepository;
import com.zenrovel.exyj.chat.repo.VisualizationRepository_Factory;
import com.zenrovel.exyj.chat.vm.ChatViewModel;
import com.zenrovel.exyj.chat.vm.ChatViewModel_Factory;
import com.zenrovel.exyj.chat.vm.VisualizationViewModel;
import com.zenrovel.exyj.chat.vm.VisualizationViewModel_Factory;
import com.zenrovel.exyj.conversation.fragment.ExyjConversationFragment;
import com.zenrovel.exyj.conversation.fragment.ExyjConversationFragment_MembersInjector;
import com.zenrovel.exyj.conversation.vm.ExyjConversationViewModel;
import com.zenrovel.exyj.conversation.vm.ExyjConversationViewModel_Factory;
import com.zenrovel.exyj.home.di.HomeFragmentBindModule_ExyjConversationFragment;
import com.zenrovel.exyj.home.di.HomeFragmentBindModule_PromoteFragment;
import com.zenrovel.exyj.home.repo.AppSettingRepositoryPreference;
import com.zenrovel.exyj.home.repo.AppSettingRepositoryPreference_Factory;
import com.zenrovel.exyj.home.vm.ExyjHomeViewModel;
import com.zenrovel.exyj.home.vm.ExyjHomeViewModel_Factory;
import com.zenrovel.exyj.promotion.repo.PromotionRepository;
import com.zenrovel.exyj.promotion.repo.PromotionRepository_Factory;
import com.zenrovel.exyj.promotion.vm.ExyjPromotionCoordinatorViewModel;
import com.zenrovel.exyj.promotion.vm.ExyjPromotionCoordinatorViewModel_Factory;
import com.zenrovel.exyj.promotion.vm.ExyjPromotionViewModel;
import com.zenrovel.exyj.promotion.vm.ExyjPromotionViewModel_Factory;
import com.zenrovel.exyj.videocall.VideoCallActivity;
import com.zenrovel.exyj.videocall.VideoCallActivity_MembersInjector;
import com.zenrovel.exyj.videocall.activity.ExyjVideoMainActivity;
import com.zenrovel.exyj.videocall.activity.ExyjVideoMainActivity_MembersInjector;
import com.zenrovel.exyj.videocall.activity.IncomingCallActivity;
import com.zenrovel.exyj.videocall.activity.IncomingCallActivity_MembersInjector;
import com.zenrovel.exyj.videocall.repo.CloudRepository;
import com.zenrovel.exyj.videocall.repo.CloudRepository_Factory;
import com.zenrovel.exyj.videocall.utils.VideoCallMessageHelper;
import com.zenrovel.exyj.videocall.utils.VideoCallMessageHelper_Factory;
import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel;
import com.zenrovel.exyj.videocall.viewmodel.VideoCallViewModel_Factory;
import com.zenrovel.exyj.viewmodel.ViewModelFactory;
import com.tencent.qcloud.exyj.chat.ChatActivity;
import com.tencent.qcloud.exyj.chat.ChatActivity_MembersInjector;
import com.tencent.qcloud.exyj.chat.ChatFragment;
import com.tencent.qcloud.exyj.chat.ChatFragment_MembersInjector;
import com.tencent.qcloud.exyj.main.MainActivity;
import com.tencent.qcloud.exyj.main.MainActivity_MembersInjector;
import com.tencent.qcloud.exyj.promote.PromoteFragment;
import com.tencent.qcloud.exyj.promote.PromoteFragment_MembersInjector;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Root of the graph, one per Application. Every factory and subcomponent below is an inner class,
 * so each can read this instance's providers directly through DaggerApplicationComponent.this.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Wraps the Application passed to the builder. The cloud, message-helper, promotion and
   * app-setting providers all read from this one provider, so they all receive the same
   * Application.
   */
  private Provider<Application> applicationProvider;

  /**
   * Not wrapped in DoubleCheck, so this component keeps no CloudRepository of its own. Its only
   * reader is the VideoCallViewModel factory.
   */
  private Provider<CloudRepository> cloudRepositoryProvider;

  /**
   * Feeds only the VideoCallViewModel factory. ChatFragment instead receives a helper built by
   * getVideoCallMessageHelper.
   */
  private Provider<VideoCallMessageHelper> videoCallMessageHelperProvider;

  /**
   * Cached with DoubleCheck in initialize. The first get() builds the view model, and every later
   * get() returns that same object, whether it comes from the application, MainActivity,
   * ChatFragment or the three call-related activities.
   */
  private Provider<VideoCallViewModel> videoCallViewModelProvider;

  /**
   * Cached with DoubleCheck, so the chat and visualization repositories in every MainActivity and
   * VisualizationActivity subgraph share one Downloading.
   */
  private Provider<Downloading> downloadingProvider;

  /**
   * This provider and the five below return a new, stateless factory object on every get(). They
   * are keyed by activity class in getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf so the
   * dispatcher can find them.
   */
  private Provider<ActivityBindModule_MainActivity.MainActivitySubcomponent.Factory>
      mainActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindModule_ChatActivity.ChatActivitySubcomponent.Factory>
      chatActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindModule_VisualizationActivity.VisualizationActivitySubcomponent.Factory>
      visualizationActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindModule_VideoCallActivity.VideoCallActivitySubcomponent.Factory>
      videoCallActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindModule_IncomingCallActivity.IncomingCallActivitySubcomponent.Factory>
      incomingCallActivitySubcomponentFactoryProvider;

  private Provider<ActivityBindModule_ExyjVideoMainActivity.ExyjVideoMainActivitySubcomponent.Factory>
      exyjVideoMainActivitySubcomponentFactoryProvider;

  /**
   * Kept beside applicationProvider so getVideoCallMessageHelper can construct helpers without
   * going through a provider.
   */
  private final Application application;

  /**
   * Only the Builder calls this. The provider fields stay null until initialize finishes, so
   * nothing may read them before the constructor returns.
   */
  private DaggerApplicationComponent(Application application) {
    this.application = application;
    initialize(application);
  }

  /**
   * Entry point: set the Application on the returned builder, then call build.
   */
  public static ApplicationComponent.Builder builder() {
    return new DaggerApplicationComponent.Builder();
  }

  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    // Rebuilt on every call, with exactly six entries, one per activity that has a subcomponent.
    // An object whose class is not a key here has no factory in this map.
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(6)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider)
        .put(ChatActivity.class, (Provider) chatActivitySubcomponentFactoryProvider)
        .put(VisualizationActivity.class, (Provider) visualizationActivitySubcomponentFactoryProvider)
        .put(VideoCallActivity.class, (Provider) videoCallActivitySubcomponentFactoryProvider)
        .put(IncomingCallActivity.class, (Provider) incomingCallActivitySubcomponentFactoryProvider)
        .put(ExyjVideoMainActivity.class, (Provider) exyjVideoMainActivitySubcomponentFactoryProvider)
        .build();
  }

  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    // Backs the injector placed into the application. It also serves VisualizationActivity and the
    // three call-related activity subcomponents, because they define no version of their own. The
    // empty second map means no factories are registered by class-name string.
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
  }

  private VideoCallMessageHelper getVideoCallMessageHelper() {
    // Builds a new helper on each call, straight from the stored Application, without going
    // through videoCallMessageHelperProvider. ChatFragment injection is its only caller.
    return new VideoCallMessageHelper(application);
  }

  /**
   * Order matters here. Each create call reads the provider fields as they are at that moment, so
   * applicationProvider must be set before the repository and helper providers, and those before
   * videoCallViewModelProvider. Moving a line earlier would hand null into a factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Application application) {
    // The anonymous providers put off making each subcomponent factory until the dispatcher asks
    // for one, and they make a new one every time.
    this.mainActivitySubcomponentFactoryProvider =
        new Provider<ActivityBindModule_MainActivity.MainActivitySubcomponent.Factory>() {
          @Override
          public ActivityBindModule_MainActivity.MainActivitySubcomponent.Factory get() {
            return new MainActivitySubcomponentFactory();
          }
        };
    this.chatActivitySubcomponentFactoryProvider =
        new Provider<ActivityBindModule_ChatActivity.ChatActivitySubcomponent.Factory>() {
          @Override
          public ActivityBindModule_ChatActivity.ChatActivitySubcomponent.Factory get() {
            return new ChatActivitySubcomponentFactory();
          }
        };
    this.visualizationActivitySubcomponentFactoryProvider =
        new Provider<ActivityBindModule_VisualizationActivity.VisualizationActivitySubcomponent.Factory>() {
          @Override
          public ActivityBindModule_VisualizationActivity.VisualizationActivitySubcomponent.Factory get() {
            return new VisualizationActivitySubcomponentFactory();
          }
        };
    this.videoCallActivitySubcomponentFactoryProvider =
        new Provider<ActivityBindModule_VideoCallActivity.VideoCallActivitySubcomponent.Factory>() {
          @Override
          public ActivityBindModule_VideoCallActivity.VideoCallActivitySubcomponent.Factory get() {
            return new VideoCallActivitySubcomponentFactory();
          }
        };
    this.incomingCallActivitySubcomponentFactoryProvider =
        new Provider<ActivityBindModule_IncomingCallActivity.IncomingCallActivitySubcomponent.Factory>() {
          @Override
          public ActivityBindModule_IncomingCallActivity.IncomingCallActivitySubcomponent.Factory get() {
            return new IncomingCallActivitySubcomponentFactory();
          }
        };
    this.exyjVideoMainActivitySubcomponentFactoryProvider =
        new Provider<ActivityBindModule_ExyjVideoMainActivity.ExyjVideoMainActivitySubcomponent.Factory>() {
          @Override
          public ActivityBindModule_ExyjVideoMainActivity.ExyjVideoMainActivitySubcomponent.Factory get() {
            return new ExyjVideoMainActivitySubcomponentFactory();
          }
        };
    // InstanceFactory returns the same Application from every get().
    this.applicationProvider = InstanceFactory.create(application);
    this.cloudRepositoryProvider = CloudRepository_Factory.create((Provider) applicationProvider);
    this.videoCallMessageHelperProvider = VideoCallMessageHelper_Factory.create((Provider) applicationProvider);
    // DoubleCheck.provider builds the value on the first get() under double-checked locking, then
    // keeps returning it. That makes this view model a single instance for the component.
    this.videoCallViewModelProvider =
        DoubleCheck.provider(
            VideoCallViewModel_Factory.create(cloudRepositoryProvider, videoCallMessageHelperProvider));
    this.downloadingProvider = DoubleCheck.provider(Downloading_Factory.create());
  }

  @Override
  public void inject(ExyjApplication exyjApplication) {
    // ExyjApplication calls this with itself. The dispatcher injected here is what later
    // activities use to find their subcomponents.
    injectExyjApplication(exyjApplication);
  }

  /**
   * Sets the dispatching injector first and the shared VideoCallViewModel second. The get() call
   * forces that view model to be built now, if it isn't already.
   */
  private ExyjApplication injectExyjApplication(ExyjApplication instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(
        instance, getDispatchingAndroidInjectorOfObject());
    ExyjApplication_MembersInjector.injectVideoCallViewModel(
        instance, videoCallViewModelProvider.get());
    return instance;
  }

  /**
   * Holds the only required input to the component.
   */
  private static final class Builder implements ApplicationComponent.Builder {
    private Application application;

    @Override
    public DaggerApplicationComponent.Builder application(Application application) {
      // Rejects null at once, so a null Application fails here rather than later inside a
      // provider.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      // Throws an IllegalStateException if application(...) was never called, so a component is
      // never built without its Application.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerApplicationComponent(application);
    }
  }

  /**
   * Each create call returns a new subcomponent, so every MainActivity instance gets its own set
   * of view-model providers.
   */
  private final class MainActivitySubcomponentFactory
      implements ActivityBindModule_MainActivity.MainActivitySubcomponent.Factory {
    @Override
    public ActivityBindModule_MainActivity.MainActivitySubcomponent create(MainActivity activity) {
      // A null activity is rejected with an exception before any subcomponent is built.
      Preconditions.checkNotNull(activity);
      return new MainActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Per-MainActivity graph. It owns the two fragment factory providers and the home screen's
   * view-model providers, and reuses the root's activity factories, Downloading and
   * VideoCallViewModel.
   */
  private final class MainActivitySubcomponentImpl
      implements ActivityBindModule_MainActivity.MainActivitySubcomponent {
    private Provider<HomeFragmentBindModule_ExyjConversationFragment.ExyjConversationFragmentSubcomponent.Factory>
        exyjConversationFragmentSubcomponentFactoryProvider;

    private Provider<HomeFragmentBindModule_PromoteFragment.PromoteFragmentSubcomponent.Factory>
        promoteFragmentSubcomponentFactoryProvider;

    private Provider<ChatRepository> chatRepositoryProvider;

    private Provider<ChatViewModel> chatViewModelProvider;

    private Provider<VisualizationRepository> visualizationRepositoryProvider;

    private Provider<VisualizationViewModel> visualizationViewModelProvider;

    private Provider<PromotionRepository> promotionRepositoryProvider;

    private Provider<ExyjPromotionViewModel> exyjPromotionViewModelProvider;

    private Provider<AppSettingRepositoryPreference> appSettingRepositoryPreferenceProvider;

    private Provider<ExyjHomeViewModel> exyjHomeViewModelProvider;

    /**
     * The activity is handed to initialize, which neither stores nor uses it.
     */
    private MainActivitySubcomponentImpl(MainActivity activity) {
      initialize(activity);
    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
      // Eight entries: the root's six activity factories plus ExyjConversationFragment and
      // PromoteFragment. Fragments hosted here resolve through this map, while activities still
      // resolve to the root's factories.
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(8)
          .put(
              MainActivity.class,
              (Provider) DaggerApplicationComponent.this.mainActivitySubcomponentFactoryProvider)
          .put(
              ChatActivity.class,
              (Provider) DaggerApplicationComponent.this.chatActivitySubcomponentFactoryProvider)
          .put(
              VisualizationActivity.class,
              (Provider) DaggerApplicationComponent.this.visualizationActivitySubcomponentFactoryProvider)
          .put(
              VideoCallActivity.class,
              (Provider) DaggerApplicationComponent.this.videoCallActivitySubcomponentFactoryProvider)
          .put(
              IncomingCallActivity.class,
              (Provider) DaggerApplicationComponent.this.incomingCallActivitySubcomponentFactoryProvider)
          .put(
              ExyjVideoMainActivity.class,
              (Provider) DaggerApplicationComponent.this.exyjVideoMainActivitySubcomponentFactoryProvider)
          .put(ExyjConversationFragment.class, (Provider) exyjConversationFragmentSubcomponentFactoryProvider)
          .put(PromoteFragment.class, (Provider) promoteFragmentSubcomponentFactoryProvider)
          .build();
    }

    /**
     * MainActivity and both of its fragment subcomponents call this. Each call builds a new
     * dispatcher over a new map.
     */
    private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>>
        getMapOfClassOfAndProviderOfViewModel() {
      // Six view-model entries. The conversation and promotion-coordinator entries get a new
      // factory each time this map is built, while the other four reuse providers set up in
      // initialize. None is wrapped in DoubleCheck, so this subgraph caches no view model itself.
      return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(6)
          .put(ExyjConversationViewModel.class, (Provider) ExyjConversationViewModel_Factory.create())
          .put(ChatViewModel.class, (Provider) chatViewModelProvider)
          .put(VisualizationViewModel.class, (Provider) visualizationViewModelProvider)
          .put(ExyjPromotionViewModel.class, (Provider) exyjPromotionViewModelProvider)
          .put(
              ExyjPromotionCoordinatorViewModel.class,
              (Provider) ExyjPromotionCoordinatorViewModel_Factory.create())
          .put(ExyjHomeViewModel.class, (Provider) exyjHomeViewModelProvider)
          .build();
    }

    /**
     * Called separately for MainActivity and for each of its fragments. Each receives its own
     * ViewModelFactory over a newly built map, backed by the same providers.
     */
    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    /**
     * Providers that feed others are assigned first, because each create reads the field's current
     * value. chatRepositoryProvider comes before the chat and visualization view models, and the
     * promotion and app-setting repositories come before their view models.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final MainActivity activity) {
      this.exyjConversationFragmentSubcomponentFactoryProvider =
          new Provider<HomeFragmentBindModule_ExyjConversationFragment.ExyjConversationFragmentSubcomponent.Factory>() {
            @Override
            public HomeFragmentBindModule_ExyjConversationFragment.ExyjConversationFragmentSubcomponent.Factory get() {
              return new ExyjConversationFragmentSubcomponentFactory();
            }
          };
      this.promoteFragmentSubcomponentFactoryProvider =
          new Provider<HomeFragmentBindModule_PromoteFragment.PromoteFragmentSubcomponent.Factory>() {
            @Override
            public HomeFragmentBindModule_PromoteFragment.PromoteFragmentSubcomponent.Factory get() {
              return new PromoteFragmentSubcomponentFactory();
            }
          };
      // Both repositories take the root's cached Downloading, so they share the same instance.
      this.chatRepositoryProvider =
          ChatRepository_Factory.create(DaggerApplicationComponent.this.downloadingProvider);
      this.chatViewModelProvider = ChatViewModel_Factory.create(chatRepositoryProvider);
      this.visualizationRepositoryProvider =
          VisualizationRepository_Factory.create(DaggerApplicationComponent.this.downloadingProvider);
      // The visualization view model draws from the same chatRepositoryProvider field as the chat
      // view model, plus its own repository.
      this.visualizationViewModelProvider =
          VisualizationViewModel_Factory.create(chatRepositoryProvider, visualizationRepositoryProvider);
      this.promotionRepositoryProvider =
          PromotionRepository_Factory.create(DaggerApplicationComponent.this.applicationProvider);
      this.exyjPromotionViewModelProvider =
          ExyjPromotionViewModel_Factory.create(promotionRepositoryProvider);
      this.appSettingRepositoryPreferenceProvider =
          AppSettingRepositoryPreference_Factory.create(DaggerApplicationComponent.this.applicationProvider);
      this.exyjHomeViewModelProvider =
          ExyjHomeViewModel_Factory.create((Provider) appSettingRepositoryPreferenceProvider);
    }

    @Override
    public void inject(MainActivity mainActivity) {
      // Runs for each MainActivity that the root dispatcher routes here.
      injectMainActivity(mainActivity);
    }

    /**
     * Injects, in this order, the fragment-aware dispatcher, a fresh ViewModelFactory and the
     * root's shared VideoCallViewModel.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectAndroidInjector(
          instance, getDispatchingAndroidInjectorOfObject());
      MainActivity_MembersInjector.injectViewModelFactory(
          instance, getViewModelFactory());
      MainActivity_MembersInjector.injectVideoCallViewModel(
          instance, videoCallViewModelProvider.get());
      return instance;
    }

    /**
     * A new factory comes from the provider on each lookup.
     */
    private final class ExyjConversationFragmentSubcomponentFactory
        implements HomeFragmentBindModule_ExyjConversationFragment.ExyjConversationFragmentSubcomponent.Factory {
      @Override
      public HomeFragmentBindModule_ExyjConversationFragment.ExyjConversationFragmentSubcomponent
          create(ExyjConversationFragment fragment) {
        // A null fragment is rejected before a subcomponent is made.
        Preconditions.checkNotNull(fragment);
        return new ExyjConversationFragmentSubcomponentImpl(fragment);
      }
    }

    /**
     * Holds no state. The constructor discards the fragment, and every dependency comes from the
     * enclosing MainActivity subgraph.
     */
    private final class ExyjConversationFragmentSubcomponentImpl
        implements HomeFragmentBindModule_ExyjConversationFragment.ExyjConversationFragmentSubcomponent {
      private ExyjConversationFragmentSubcomponentImpl(ExyjConversationFragment fragment) {}

      @Override
      public void inject(ExyjConversationFragment conversationFragment) {
        injectExyjConversationFragment(conversationFragment);
      }

      /**
       * The fragment gets the enclosing activity's eight-entry dispatcher rather than a map of its
       * own. A fragment nested inside it can be injected only if its class is already one of those
       * eight keys.
       */
      private ExyjConversationFragment injectExyjConversationFragment(
          ExyjConversationFragment instance) {
        DaggerFragment_MembersInjector.injectAndroidInjector(
            instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
        ExyjConversationFragment_MembersInjector.injectViewModelFactory(
            instance, MainActivitySubcomponentImpl.this.getViewModelFactory());
        return instance;
      }
    }

    private final class PromoteFragmentSubcomponentFactory
        implements HomeFragmentBindModule_PromoteFragment.PromoteFragmentSubcomponent.Factory {
      @Override
      public HomeFragmentBindModule_PromoteFragment.PromoteFragmentSubcomponent create(
          PromoteFragment fragment) {
        Preconditions.checkNotNull(fragment);
        return new PromoteFragmentSubcomponentImpl(fragment);
      }
    }

    /**
     * Same shape as the conversation fragment subcomponent: no state of its own, with everything
     * read from the enclosing MainActivity subgraph.
     */
    private final class PromoteFragmentSubcomponentImpl
        implements HomeFragmentBindModule_PromoteFragment.PromoteFragmentSubcomponent {
      private PromoteFragmentSubcomponentImpl(PromoteFragment fragment) {}

      @Override
      public void inject(PromoteFragment promotionFragment) {
        injectPromoteFragment(promotionFragment);
      }

      /**
       * Sets the same two kinds of value as the conversation fragment, but both go through
       * PromoteFragment's own members injector rather than DaggerFragment's.
       */
      private PromoteFragment injectPromoteFragment(PromoteFragment instance) {
        PromoteFragment_MembersInjector.injectAndroidInjector(
            instance, MainActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
        PromoteFragment_MembersInjector.injectViewModelFactory(
            instance, MainActivitySubcomponentImpl.this.getViewModelFactory());
        return instance;
      }
    }
  }

  /**
   * Each create call yields a separate subcomponent with its own ChatFragment factory provider.
   */
  private final class ChatActivitySubcomponentFactory
      implements ActivityBindModule_ChatActivity.ChatActivitySubcomponent.Factory {
    @Override
    public ActivityBindModule_ChatActivity.ChatActivitySubcomponent create(ChatActivity activity) {
      // A null ChatActivity is rejected with an exception.
      Preconditions.checkNotNull(activity);
      return new ChatActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Per-ChatActivity graph whose only addition is the ChatFragment factory. It has no view-model
   * map.
   */
  private final class ChatActivitySubcomponentImpl
      implements ActivityBindModule_ChatActivity.ChatActivitySubcomponent {
    private Provider<ChatFragmentBindModule_ChatFragment.ChatFragmentSubcomponent.Factory>
        chatFragmentSubcomponentFactoryProvider;

    private ChatActivitySubcomponentImpl(ChatActivity activity) {
      initialize(activity);
    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
      // Seven entries: the root's six activity factories plus ChatFragment.
      return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(7)
          .put(
              MainActivity.class,
              (Provider) DaggerApplicationComponent.this.mainActivitySubcomponentFactoryProvider)
          .put(
              ChatActivity.class,
              (Provider) DaggerApplicationComponent.this.chatActivitySubcomponentFactoryProvider)
          .put(
              VisualizationActivity.class,
              (Provider) DaggerApplicationComponent.this.visualizationActivitySubcomponentFactoryProvider)
          .put(
              VideoCallActivity.class,
              (Provider) DaggerApplicationComponent.this.videoCallActivitySubcomponentFactoryProvider)
          .put(
              IncomingCallActivity.class,
              (Provider) DaggerApplicationComponent.this.incomingCallActivitySubcomponentFactoryProvider)
          .put(
              ExyjVideoMainActivity.class,
              (Provider) DaggerApplicationComponent.this.exyjVideoMainActivitySubcomponentFactoryProvider)
          .put(ChatFragment.class, (Provider) chatFragmentSubcomponentFactoryProvider)
          .build();
    }

    /**
     * Used both by ChatActivity and, through the enclosing instance, by ChatFragment.
     */
    private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(
          getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ChatActivity activity) {
      this.chatFragmentSubcomponentFactoryProvider =
          new Provider<ChatFragmentBindModule_ChatFragment.ChatFragmentSubcomponent.Factory>() {
            @Override
            public ChatFragmentBindModule_ChatFragment.ChatFragmentSubcomponent.Factory get() {
              return new ChatFragmentSubcomponentFactory();
            }
          };
    }

    @Override
    public void inject(ChatActivity chatActivity) {
      injectChatActivity(chatActivity);
    }

    /**
     * ChatActivity receives only the dispatcher; the call-related objects go to its ChatFragment.
     */
    private ChatActivity injectChatActivity(ChatActivity instance) {
      ChatActivity_MembersInjector.injectAndroidInjector(
          instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }

    private final class ChatFragmentSubcomponentFactory
        implements ChatFragmentBindModule_ChatFragment.ChatFragmentSubcomponent.Factory {
      @Override
      public ChatFragmentBindModule_ChatFragment.ChatFragmentSubcomponent create(
          ChatFragment fragment) {
        Preconditions.checkNotNull(fragment);
        return new ChatFragmentSubcomponentImpl(fragment);
      }
    }

    private final class ChatFragmentSubcomponentImpl
        implements ChatFragmentBindModule_ChatFragment.ChatFragmentSubcomponent {
      private ChatFragmentSubcomponentImpl(ChatFragment fragment) {}

      @Override
      public void inject(ChatFragment chatFragment) {
        injectChatFragment(chatFragment);
      }

      /**
       * Passes the enclosing ChatActivity's dispatcher, the root's single VideoCallViewModel and a
       * newly built VideoCallMessageHelper. Two ChatFragment injections therefore share the view
       * model but not the helper.
       */
      private ChatFragment injectChatFragment(ChatFragment instance) {
        ChatFragment_MembersInjector.injectAndroidInjector(
            instance, ChatActivitySubcomponentImpl.this.getDispatchingAndroidInjectorOfObject());
        ChatFragment_MembersInjector.injectVideoCallViewModel(
            instance, videoCallViewModelProvider.get());
        ChatFragment_MembersInjector.injectVideoCallMessageHelper(
            instance, getVideoCallMessageHelper());
        return instance;
      }
    }
  }

  /**
   * Returns a new subcomponent per call, rejecting a null activity first.
   */
  private final class VisualizationActivitySubcomponentFactory
      implements ActivityBindModule_VisualizationActivity.VisualizationActivitySubcomponent.Factory {
    @Override
    public ActivityBindModule_VisualizationActivity.VisualizationActivitySubcomponent create(
        VisualizationActivity activity) {
      Preconditions.checkNotNull(activity);
      return new VisualizationActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Per-VisualizationActivity graph with its own copies of the chat, visualization and promotion
   * providers. It defines no dispatcher of its own, so getDispatchingAndroidInjectorOfObject
   * resolves to the root's six-entry version.
   */
  private final class VisualizationActivitySubcomponentImpl
      implements ActivityBindModule_VisualizationActivity.VisualizationActivitySubcomponent {
    private Provider<ChatRepository> chatRepositoryProvider;

    private Provider<ChatViewModel> chatViewModelProvider;

    private Provider<VisualizationRepository> visualizationRepositoryProvider;

    private Provider<VisualizationViewModel> visualizationViewModelProvider;

    private Provider<PromotionRepository> promotionRepositoryProvider;

    private Provider<ExyjPromotionViewModel> exyjPromotionViewModelProvider;

    private VisualizationActivitySubcomponentImpl(VisualizationActivity activity) {
      initialize(activity);
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>>
        getMapOfClassOfAndProviderOfViewModel() {
      // Five entries: the MainActivity set without ExyjHomeViewModel. This factory has no provider
      // for the home view model.
      return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(5)
          .put(ExyjConversationViewModel.class, (Provider) ExyjConversationViewModel_Factory.create())
          .put(ChatViewModel.class, (Provider) chatViewModelProvider)
          .put(VisualizationViewModel.class, (Provider) visualizationViewModelProvider)
          .put(ExyjPromotionViewModel.class, (Provider) exyjPromotionViewModelProvider)
          .put(
              ExyjPromotionCoordinatorViewModel.class,
              (Provider) ExyjPromotionCoordinatorViewModel_Factory.create())
          .build();
    }

    /**
     * A new factory over a newly built map on each call, though only VisualizationActivity calls
     * it.
     */
    private ViewModelFactory getViewModelFactory() {
      return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    /**
     * Same ordering rule as the other initialize methods: each repository is set before the view
     * model that takes it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(VisualizationActivity activity) {
      this.chatRepositoryProvider =
          ChatRepository_Factory.create(DaggerApplicationComponent.this.downloadingProvider);
      // These providers are separate objects from the MainActivity ones, so the two screens share
      // only the root's Downloading.
      this.chatViewModelProvider = ChatViewModel_Factory.create(chatRepositoryProvider);
      this.visualizationRepositoryProvider =
          VisualizationRepository_Factory.create(DaggerApplicationComponent.this.downloadingProvider);
      this.visualizationViewModelProvider =
          VisualizationViewModel_Factory.create(chatRepositoryProvider, visualizationRepositoryProvider);
      this.promotionRepositoryProvider =
          PromotionRepository_Factory.create(DaggerApplicationComponent.this.applicationProvider);
      this.exyjPromotionViewModelProvider =
          ExyjPromotionViewModel_Factory.create(promotionRepositoryProvider);
    }

    @Override
    public void inject(VisualizationActivity visualizationActivity) {
      injectVisualizationActivity(visualizationActivity);
    }

    /**
     * Uses the root dispatcher and a fresh ViewModelFactory. No video-call objects are injected
     * here.
     */
    private VisualizationActivity injectVisualizationActivity(VisualizationActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, getDispatchingAndroidInjectorOfObject());
      VisualizationActivity_MembersInjector.injectViewModelFactory(
          instance, getViewModelFactory());
      return instance;
    }
  }

  /**
   * Returns a new subcomponent per call, rejecting a null activity first.
   */
  private final class VideoCallActivitySubcomponentFactory
      implements ActivityBindModule_VideoCallActivity.VideoCallActivitySubcomponent.Factory {
    @Override
    public ActivityBindModule_VideoCallActivity.VideoCallActivitySubcomponent create(
        VideoCallActivity activity) {
      Preconditions.checkNotNull(activity);
      return new VideoCallActivitySubcomponentImpl(activity);
    }
  }

  /**
   * No state: the constructor drops the activity, and injection reads only the root's dispatcher
   * and shared VideoCallViewModel.
   */
  private final class VideoCallActivitySubcomponentImpl
      implements ActivityBindModule_VideoCallActivity.VideoCallActivitySubcomponent {
    private VideoCallActivitySubcomponentImpl(VideoCallActivity activity) {}

    @Override
    public void inject(VideoCallActivity videoCallActivity) {
      injectVideoCallActivity(videoCallActivity);
    }

    /**
     * Because the root caches VideoCallViewModel, this activity holds the same view model as the
     * application, MainActivity, ChatFragment, IncomingCallActivity and ExyjVideoMainActivity.
     */
    private VideoCallActivity injectVideoCallActivity(VideoCallActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, getDispatchingAndroidInjectorOfObject());
      VideoCallActivity_MembersInjector.injectVideoCallViewModel(
          instance, videoCallViewModelProvider.get());
      return instance;
    }
  }

  /**
   * Returns a new subcomponent per call, rejecting a null activity first.
   */
  private final class IncomingCallActivitySubcomponentFactory
      implements ActivityBindModule_IncomingCallActivity.IncomingCallActivitySubcomponent.Factory {
    @Override
    public ActivityBindModule_IncomingCallActivity.IncomingCallActivitySubcomponent create(
        IncomingCallActivity activity) {
      Preconditions.checkNotNull(activity);
      return new IncomingCallActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Stateless like the video-call subcomponent; it relies entirely on root-level providers.
   */
  private final class IncomingCallActivitySubcomponentImpl
      implements ActivityBindModule_IncomingCallActivity.IncomingCallActivitySubcomponent {
    private IncomingCallActivitySubcomponentImpl(IncomingCallActivity activity) {}

    @Override
    public void inject(IncomingCallActivity incomingCallActivity) {
      injectIncomingCallActivity(incomingCallActivity);
    }

    /**
     * Same two injections as VideoCallActivity, so both activities hold one shared view model.
     */
    private IncomingCallActivity injectIncomingCallActivity(IncomingCallActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(
          instance, getDispatchingAndroidInjectorOfObject());
      IncomingCallActivity_MembersInjector.injectVideoCallViewModel(
          instance, videoCallViewModelProvider.get());
      return instance;
    }
  }

  /**
   * Returns a new subcomponent per call, rejecting a null activity first.
   */
  private final class ExyjVideoMainActivitySubcomponentFactory
      implements ActivityBindModule_ExyjVideoMainActivity.ExyjVideoMainActivitySubcomponent.Factory {
    @Override
    public ActivityBindModule_ExyjVideoMainActivity.ExyjVideoMainActivitySubcomponent create(
        ExyjVideoMainActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ExyjVideoMainActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Stateless; the activity argument is discarded.
   */
  private final class ExyjVideoMainActivitySubcomponentImpl
      implements ActivityBindModule_ExyjVideoMainActivity.ExyjVideoMainActivitySubcomponent {
    private ExyjVideoMainActivitySubcomponentImpl(ExyjVideoMainActivity activity) {}

    @Override
    public void inject(ExyjVideoMainActivity exyjVideoMainActivity) {
      injectExyjVideoMainActivity(exyjVideoMainActivity);
    }

    /**
     * Unlike the two activities above, which go through DaggerAppCompatActivity's injector, the
     * dispatcher field here is set through ExyjVideoMainActivity's own members injector. The view
     * model is still the shared root instance.
     */
    private ExyjVideoMainActivity injectExyjVideoMainActivity(ExyjVideoMainActivity instance) {
      ExyjVideoMainActivity_MembersInjector.injectAndroidInjector(
          instance, getDispatchingAndroidInjectorOfObject());
      ExyjVideoMainActivity_MembersInjector.injectVideoCallViewModel(
          instance, videoCallViewModelProvider.get());
      return instance;
    }
  }
}
