/*
 * Builds ExyjPromotionCoordinatorViewModel, which takes no dependencies, so one factory object can
 * serve every caller.
 */
package com.zenrovel.exyj.promotion.vm;

import dagger.internal.Factory;

public final class ExyjPromotionCoordinatorViewModel_Factory implements Factory<ExyjPromotionCoordinatorViewModel> {
  /**
   * Can be shared because it holds no state; create always returns this object, while each get()
   * still makes a new view model.
   */
  private static final ExyjPromotionCoordinatorViewModel_Factory INSTANCE = new ExyjPromotionCoordinatorViewModel_Factory();

  @Override
  public ExyjPromotionCoordinatorViewModel get() {
    return new ExyjPromotionCoordinatorViewModel();
  }

  public static ExyjPromotionCoordinatorViewModel_Factory create() {
    return INSTANCE;
  }

  public static ExyjPromotionCoordinatorViewModel newInstance() {
    return new ExyjPromotionCoordinatorViewModel();
  }
}
