package com.zenrovel.exyj.di.scopes

import javax.inject.Scope

/** One instance per fragment subcomponent. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
