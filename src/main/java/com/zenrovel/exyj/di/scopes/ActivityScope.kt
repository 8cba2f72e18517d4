package com.zenrovel.exyj.di.scopes

import javax.inject.Scope

/** One instance per activity subcomponent. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
