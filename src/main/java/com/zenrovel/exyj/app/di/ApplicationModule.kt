/*
 * The Application from the component builder satisfies Context requests.
 */
package com.zenrovel.exyj.app.di

import android.app.Application
import android.content.Context
import dagger.Binds
import dagger.Module

@Module
abstract class ApplicationModule {
    @Binds
    abstract fun bindContext(application: Application): Context
}
