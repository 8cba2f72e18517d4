/*
 * Inside the VisualizationActivity subcomponent, a request for AppCompatActivity receives the
 * activity being injected. Unlike ChatActivityModule, it includes no fragment modules.
 */
package com.zenrovel.exyj.chat.di

import androidx.appcompat.app.AppCompatActivity
import com.zenrovel.exyj.chat.activity.VisualizationActivity
import dagger.Binds
import dagger.Module

@Module(includes = [])
abstract class VisualizationActivityModule {
    //绑定VisualizationActivity
    @Binds
    abstract fun visualizationActivity(visualizationActivity: VisualizationActivity): AppCompatActivity
}
