/*
 * Hands Dagger a single stateless factory for ExyjConversationViewModel, which takes no
 * dependencies, and both get and newInstance build a new view model on each call.
 */
package com.zenrovel.exyj.conversation.vm;

import dagger.internal.Factory;

public final class ExyjConversationViewModel_Factory implements Factory<ExyjConversationViewModel> {
  private static final ExyjConversationViewModel_Factory INSTANCE = new ExyjConversationViewModel_Factory();

  @Override
  public ExyjConversationViewModel get() {
    return new ExyjConversationViewModel();
  }

  public static ExyjConversationViewModel_Factory create() {
    return INSTANCE;
  }

  public static ExyjConversationViewModel newInstance() {
    return new ExyjConversationViewModel();
  }
}
